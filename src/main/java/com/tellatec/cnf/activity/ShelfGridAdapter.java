/*
 * Feeds the shelf's grid mode, where each list row shows up to three books from the ReadingSession
 * list. The row count is the book count divided by three and rounded up, with at least three rows,
 * so an empty or short shelf still shows three rows. Row views are inflated and styled once, then
 * reused through a ShelfViewHolder in the view tag. Titles, visibility and click listeners are set
 * again on each getView call.
 */
package com.tellatec.cnf.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tellatec.cnf.R;
import com.tellatec.cnf.model.Book;
import com.tellatec.config.ReadingSession;

import java.util.ArrayList;

//书架宫格视图数据适配器
public final class ShelfGridAdapter extends BaseAdapter{
	public ShelfGridAdapter(ShelfActivity act) {
		activity=act;
		inflater = (LayoutInflater)activity.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount(){
		int cnt = rowCount();
		// With 4 books rowCount is 2 and this returns 3; the third row has no books, and getView
		// hides all of its slots.
		return cnt <= 3 ? 3 : cnt;
	}
	@Override
	public final Object getItem(int position){
		// No item object is exposed; getView reads the session books directly.
		return null;
	}
	@Override
	public final long getItemId(int position){
		return position;
	}
	//获得行数
	private static int rowCount(){
		//获得书签数组
		ArrayList<Book> books=ReadingSession.getInstance().getBooks();
		//行数
		int rows = 0;
		// This rounds up, so 7 books give 7/3+1 = 3 rows and 6 give 2.
		if (books.size() % 3 == 0)
			rows = books.size() / 3;
		else
			rows = books.size() / 3 + 1;
		return rows;
	}
	//获得视图
	public final View getView (int position, View convertView, ViewGroup parent) {
		ShelfViewHolder holder=null;
		// A reused view already carries its holder, along with the fixed backgrounds and text
		// colours set when it was first inflated.
		if(convertView!=null)
			holder=(ShelfViewHolder)convertView.getTag();
		else{
			convertView=inflater.inflate(R.layout.shelf_list_item,null);
			holder=new ShelfViewHolder();
			Button leftButton=(Button) convertView.findViewById(R.id.left_button);
			Button centerButton=(Button) convertView.findViewById(R.id.center_button);
			Button rightButton=(Button) convertView.findViewById(R.id.right_button);
			RelativeLayout leftContainer=(RelativeLayout)convertView.findViewById(R.id.left_container);
			RelativeLayout centerContainer=(RelativeLayout)convertView.findViewById(R.id.center_container);
			RelativeLayout rightContainer=(RelativeLayout)convertView.findViewById(R.id.right_container);
			ImageView leftBackground=(ImageView)convertView.findViewById(R.id.left_img);
			ImageView centerBackground=(ImageView)convertView.findViewById(R.id.center_img);
			LinearLayout rowBackground=(LinearLayout)convertView.findViewById(R.id.newcopyright);
			
			holder.leftButton=leftButton;
			holder.centerButton=centerButton;
			holder.rightButton=rightButton;
			holder.leftContainer=leftContainer;
			holder.centerContainer=centerContainer;
			holder.rightContainer=rightContainer;
			holder.leftBackground=leftBackground;
			holder.centerBackground=centerBackground;
			holder.rowBackground=rowBackground;
			
			// These looks do not depend on position, so they are set only once per inflated view
			// rather than on every bind.
			holder.leftBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shelf_item_bg));
			holder.centerBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bookshelf_layer_right));
			holder.rowBackground.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.newcopyright));
			holder.leftButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_shelf_item));
			holder.centerButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_shelf_item));
			holder.rightButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.button_shelf_item));
			holder.leftButton.setTextColor(0xffedb336);
			holder.centerButton.setTextColor(0xffedb336);
			holder.rightButton.setTextColor(0xffedb336);
			convertView.setTag(holder);
		}
		// Rows at or past rowCount are the padding rows added by getCount.
		if(position<rowCount()){
			// Row r holds books 3r, 3r+1 and 3r+2; the left slot always exists because a real row
			// has at least one book.
			int bookindex=position*3;
			//获得书签数组
			ArrayList<Book> books=ReadingSession.getInstance().getBooks();
			
			setButtonText(holder.leftButton,books.get(bookindex).getTitle());
			holder.leftContainer.setVisibility(View.VISIBLE);
			// Listeners are replaced on every bind, so a recycled button opens the book now shown
			// in its slot.
			holder.leftButton.setOnClickListener(new ShelfItemClickListener(activity, bookindex));
			
			// Slots past the end of the list are hidden with GONE, so with 7 books the last row,
			// position 2, shows only its left book.
			if(bookindex+1<books.size()){
				setButtonText(holder.centerButton,books.get(bookindex+1).getTitle());
				holder.centerContainer.setVisibility(View.VISIBLE);
				holder.centerButton.setOnClickListener(new ShelfItemClickListener(activity, bookindex+1));
			}else
				holder.centerContainer.setVisibility(View.GONE);
			if(bookindex+2<books.size()){
				setButtonText(holder.rightButton,books.get(bookindex+2).getTitle());
				holder.rightContainer.setVisibility(View.VISIBLE);
				holder.rightButton.setOnClickListener(new ShelfItemClickListener(activity, bookindex+2));
			}else
				holder.rightContainer.setVisibility(View.GONE);
		}else{
			// A recycled view that showed books before must have all three slots hidden here.
			holder.leftContainer.setVisibility(View.GONE);
			holder.centerContainer.setVisibility(View.GONE);
			holder.rightContainer.setVisibility(View.GONE);
		}
		return convertView;
	}
	private static void setButtonText(Button button, String text) {
		// Grid titles are cut at 9 characters, half the list's limit: a 12-character title shows
		// its first 9 characters, a line break and an ellipsis.
		if (text.length() < 9) {
			button.setText(text);
		} else {
			button.setText(text.substring(0, 9) + "\n...");
		}
	}
	final ShelfActivity activity;
	private LayoutInflater inflater;
}
