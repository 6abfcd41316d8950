package com.tellatec.cnf;

/**
 * View ids use type byte 0x05. The 121 values span 0x7f050000 to 0x7f050078, but they are not in
 * the alphabetical order the names are listed in. custom_notification holds entry 0, while adBar,
 * listed first, holds 0x37. A value cannot be inferred from a name's position in this list.
 */
public final class R$id {
        public static final int adBar=0x7f050037;
        public static final int adcontent=0x7f05000a;
        public static final int addBtn=0x7f050011;
        public static final int addToLocalBtn=0x7f05006d;
        public static final int app_download_progress_bar=0x7f050002;
        public static final int app_download_progress_icon=0x7f050001;
        public static final int app_download_progress_percent=0x7f050003;
        public static final int book=0x7f050077;
        public static final int book1=0x7f05004b;
        public static final int book2=0x7f05004d;
        public static final int book3=0x7f05004f;
        public static final int bookLayout1=0x7f05004a;
        public static final int bookLayout2=0x7f05004c;
        public static final int bookLayout3=0x7f05004e;
        public static final int bookMarkBtn=0x7f050014;
        public static final int bookMarkText=0x7f050010;
        public static final int book_brief=0x7f050056;
        public static final int book_img=0x7f050055;
        public static final int book_info_layout=0x7f050054;
        public static final int book_introduction=0x7f05005b;
        public static final int book_list=0x7f05000b;
        /**
         * The name book_mark is also a drawable (0x7f020001) and a layout (0x7f030003). Each has
         * its own value, so pass the constant from the class that matches the lookup.
         */
        public static final int book_mark=0x7f050044;
        public static final int book_mark_list=0x7f05000e;
        /**
         * Each *_switch, *_switch_btn, *_switch_img trio holds three consecutive entries. The
         * trios start at 0x1f, 0x22, 0x25 and 0x28. Arithmetic across them only holds while
         * nothing is inserted between entries.
         */
        public static final int book_mark_switch=0x7f05001f;
        public static final int book_mark_switch_btn=0x7f050020;
        public static final int book_mark_switch_img=0x7f050021;
        public static final int bottomBar=0x7f050069;
        public static final int bottom_bg=0x7f050063;
        public static final int btn=0x7f050017;
        public static final int cancelBtn=0x7f05006e;
        public static final int catalogBtn=0x7f050052;
        public static final int catalog_list=0x7f050016;
        public static final int checkUpdateBtn=0x7f050051;
        public static final int check_update=0x7f05001c;
        public static final int config_title=0x7f05001a;
        public static final int contact_title=0x7f050033;
        public static final int content=0x7f050041;
        public static final int content_bottom_menu_bar=0x7f05000f;
        public static final int content_top_menu_bar=0x7f05000c;
        public static final int continueReadBtn=0x7f050059;
        public static final int custom_notification=0x7f050000;
        public static final int dark_theme=0x7f050030;
        public static final int default_theme=0x7f05002f;
        public static final int deleteBtn=0x7f05005a;
        public static final int delete_btn=0x7f050013;
        public static final int desc=0x7f050004;
        public static final int downBtn=0x7f05006f;
        public static final int email=0x7f050034;
        public static final int full_screen=0x7f05001b;
        public static final int green_theme=0x7f050031;
        public static final int header=0x7f050072;
        public static final int intro_bottom_menu_bar=0x7f050058;
        public static final int intro_top_menu_bar=0x7f050050;
        public static final int layout=0x7f050005;
        public static final int left_bar=0x7f05005c;
        public static final int left_bg=0x7f05005e;
        public static final int left_bottom_bg=0x7f05005f;
        public static final int left_top_bg=0x7f05005d;
        public static final int menuBar=0x7f050006;
        public static final int middle_bar=0x7f050060;
        public static final int modeBtn=0x7f050075;
        public static final int moreBtn=0x7f050073;
        public static final int msgBtn=0x7f050007;
        public static final int msgText=0x7f05006a;
        public static final int msg_content=0x7f050062;
        public static final int msg_list=0x7f05006c;
        public static final int msg_title=0x7f050068;
        public static final int myShelfBtn=0x7f050074;
        public static final int newest_chapter=0x7f050057;
        public static final int nextBtn=0x7f05003c;
        public static final int next_chapter=0x7f050046;
        public static final int next_chapter_switch=0x7f05002b;
        public static final int next_chapter_switch_btn=0x7f05002c;
        public static final int next_chapter_switch_img=0x7f05002d;
        public static final int next_prograph=0x7f050045;
        public static final int next_prograph_switch=0x7f050025;
        public static final int next_prograph_switch_btn=0x7f050026;
        public static final int next_prograph_switch_img=0x7f050027;
        public static final int other_list=0x7f050070;
        public static final int picture_list=0x7f050071;
        public static final int prevBtn=0x7f050039;
        public static final int prev_chapter=0x7f050042;
        public static final int prev_chapter_switch=0x7f050028;
        public static final int prev_chapter_switch_btn=0x7f050029;
        public static final int prev_chapter_switch_img=0x7f05002a;
        public static final int prev_prograph=0x7f050043;
        public static final int prev_prograph_switch=0x7f050022;
        public static final int prev_prograph_switch_btn=0x7f050023;
        public static final int prev_prograph_switch_img=0x7f050024;
        /**
         * progress, progressBar and progressText are consecutive entries 0x3d, 0x3e and 0x3f.
         */
        public static final int progress=0x7f05003d;
        public static final int progressBar=0x7f05003e;
        public static final int progressText=0x7f05003f;
        public static final int qq=0x7f050035;
        public static final int quick_btn_config=0x7f05001e;
        public static final int readBtn=0x7f050053;
        public static final int read_btn=0x7f050012;
        public static final int refreshBtn=0x7f050038;
        public static final int right_bar=0x7f050064;
        public static final int right_bg=0x7f050066;
        public static final int right_bottom_bg=0x7f050067;
        public static final int right_top_bg=0x7f050065;
        public static final int scrollView=0x7f050040;
        public static final int searchBtn=0x7f050008;
        public static final int searchText=0x7f050009;
        public static final int sendBtn=0x7f05006b;
        public static final int share_soft=0x7f05001d;
        public static final int shelfCenter=0x7f050048;
        public static final int shelf_image_left=0x7f050047;
        public static final int shelf_image_right=0x7f050049;
        public static final int shelf_list=0x7f050076;
        public static final int sortBtn=0x7f050015;
        public static final int tab_title=0x7f050078;
        public static final int theme_title=0x7f05002e;
        public static final int title=0x7f05000d;
        public static final int topBar=0x7f050036;
        public static final int top_bg=0x7f050061;
        public static final int version_no=0x7f050019;
        public static final int version_title=0x7f050018;
        public static final int white_theme=0x7f050032;
        public static final int zoomInBtn=0x7f05003a;
        public static final int zoomOutBtn=0x7f05003b;
    }
