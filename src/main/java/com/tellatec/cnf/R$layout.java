package com.tellatec.cnf;

/**
 * Layouts use type byte 0x03, with 26 entries from 0x7f030000 to 0x7f030019, numbered in
 * alphabetical order of name. Adding a layout shifts every later index.
 */
public final class R$layout {
        public static final int app_download_progress=0x7f030000;
        public static final int book_list_item_online=0x7f030001;
        public static final int book_list_online=0x7f030002;
        public static final int book_mark=0x7f030003;
        public static final int book_mark_list_item=0x7f030004;
        public static final int catalog=0x7f030005;
        public static final int catalog_list_item=0x7f030006;
        public static final int config=0x7f030007;
        public static final int content=0x7f030008;
        public static final int default_shelf_list_item=0x7f030009;
        public static final int introduction=0x7f03000a;
        public static final int list_footer=0x7f03000b;
        public static final int msg_list_item=0x7f03000c;
        public static final int msg_manage=0x7f03000d;
        public static final int online_introduction=0x7f03000e;
        public static final int other_shelf_list_item=0x7f03000f;
        public static final int product_book_list=0x7f030010;
        public static final int product_book_list_item=0x7f030011;
        public static final int product_display=0x7f030012;
        public static final int product_other_list=0x7f030013;
        public static final int product_other_list_item=0x7f030014;
        public static final int product_picture_list=0x7f030015;
        public static final int product_picture_list_item=0x7f030016;
        public static final int shelf=0x7f030017;
        public static final int shelf_list_item=0x7f030018;
        public static final int tab_view=0x7f030019;
    }
