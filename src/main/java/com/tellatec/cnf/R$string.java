package com.tellatec.cnf;

/**
 * Strings use type byte 0x04, with 73 entries from 0x7f040000 (app_name) to 0x7f040048. Values do
 * not follow name order: all_loaded, listed first, is entry 0x30.
 */
public final class R$string {
        public static final int all_loaded=0x7f040030;
        public static final int already_first_chapter=0x7f04003e;
        public static final int already_last_chapter=0x7f04003f;
        public static final int app_name=0x7f040000;
        public static final int book=0x7f040043;
        public static final int book_added=0x7f04002c;
        public static final int book_mark_manage=0x7f040040;
        public static final int btn_add=0x7f04000d;
        public static final int btn_add_to_local=0x7f040010;
        public static final int btn_book_mark=0x7f040002;
        public static final int btn_cancel=0x7f040014;
        public static final int btn_catalog=0x7f040004;
        public static final int btn_change_mode=0x7f04000e;
        public static final int btn_check_update=0x7f040007;
        public static final int btn_continue=0x7f040006;
        public static final int btn_continue_read=0x7f040005;
        public static final int btn_delete=0x7f040008;
        public static final int btn_down=0x7f040018;
        public static final int btn_more=0x7f040013;
        public static final int btn_msg=0x7f040011;
        public static final int btn_next=0x7f04000a;
        public static final int btn_ok=0x7f040015;
        public static final int btn_prev=0x7f04000b;
        public static final int btn_read=0x7f040003;
        public static final int btn_refresh=0x7f04000c;
        public static final int btn_res=0x7f040017;
        public static final int btn_search=0x7f04000f;
        public static final int btn_send=0x7f040012;
        public static final int btn_seq=0x7f040016;
        public static final int btn_shelf=0x7f040009;
        public static final int config=0x7f040025;
        public static final int contact=0x7f040027;
        public static final int delete_confirm=0x7f040031;
        public static final int desc_empty=0x7f040041;
        public static final int download_progress=0x7f040037;
        public static final int email=0x7f040028;
        public static final int exit_confirm=0x7f04002d;
        public static final int fail_download=0x7f04003a;
        public static final int find_new_version=0x7f04003b;
        public static final int finish_download=0x7f040039;
        public static final int install_new_version=0x7f04003c;
        public static final int loading=0x7f04002f;
        public static final int newest_version=0x7f04003d;
        public static final int no_read_rec=0x7f040032;
        public static final int online_book=0x7f04002a;
        public static final int online_shelf=0x7f040001;
        public static final int other=0x7f040045;
        public static final int picture=0x7f040044;
        public static final int qq=0x7f040029;
        public static final int quick_btn_config=0x7f040026;
        public static final int search_tip=0x7f04002b;
        public static final int send_failed=0x7f040042;
        public static final int share_content=0x7f040048;
        public static final int share_title=0x7f040047;
        public static final int splitor=0x7f040033;
        public static final int start_download=0x7f040038;
        public static final int tip_add_book_mark_failed=0x7f04001c;
        public static final int tip_add_book_mark_success=0x7f04001b;
        public static final int tip_book_removed=0x7f04001a;
        public static final int tip_network_closed=0x7f040019;
        /**
         * The five tip_screen_size_N entries hold consecutive values 0x7f04001d through
         * 0x7f040021, so N = 0 to 4 maps to base + N. That mapping breaks if any string is given
         * an index between them.
         */
        public static final int tip_screen_size_0=0x7f04001d;
        public static final int tip_screen_size_1=0x7f04001e;
        public static final int tip_screen_size_2=0x7f04001f;
        public static final int tip_screen_size_3=0x7f040020;
        public static final int tip_screen_size_4=0x7f040021;
        public static final int tip_sending=0x7f040022;
        public static final int tip_sending_msg=0x7f040023;
        public static final int theme=0x7f040024;
        public static final int title_share=0x7f040046;
        public static final int title_tip=0x7f04002e;
        public static final int version=0x7f040035;
        public static final int version_no=0x7f040036;
        public static final int white_space=0x7f040034;
    }
