package com.tellatec.cnf;

/**
 * Each value packs three fields as 0xPPTTEEEE: package 0x7f, type 0x02 for drawables, and a 16-bit
 * entry index. For example, ad=0x7f020000 is package 0x7f, type 0x02, entry 0. The values must
 * match the resource table packaged with the app. If a number here is changed alone, the lookup
 * returns a different drawable or fails. These are static final int constants, so Java copies
 * their values into every class that reads them at compile time. A class compiled against old
 * values keeps those old values until it is recompiled.
 */
public final class R$drawable {
        /**
         * Entries are numbered from 0 in alphabetical order of name. Adding or removing a drawable
         * therefore shifts the index of every name that sorts after it.
         */
        public static final int ad=0x7f020000;
        public static final int book_mark=0x7f020001;
        public static final int book_mark_btn=0x7f020002;
        public static final int book_mark_btn_pressed=0x7f020003;
        public static final int book_mark_btn_pressed_repeat=0x7f020004;
        public static final int book_mark_btn_repeat=0x7f020005;
        public static final int book_mark_btn_selector=0x7f020006;
        public static final int book_mark_config=0x7f020007;
        public static final int book_mark_config_repeat=0x7f020008;
        public static final int book_mark_pressed=0x7f020009;
        public static final int book_mark_pressed_repeat=0x7f02000a;
        public static final int book_mark_repeat=0x7f02000b;
        public static final int book_mark_selector=0x7f02000c;
        public static final int bookshelf_header_bg=0x7f02000d;
        public static final int bookshelf_header_bg_dark=0x7f02000e;
        public static final int bookshelf_header_bg_dark_pressed=0x7f02000f;
        public static final int bookshelf_header_bg_green=0x7f020010;
        public static final int bookshelf_header_bg_green_pressed=0x7f020011;
        public static final int bookshelf_header_bg_white=0x7f020012;
        public static final int bookshelf_header_bg_white_pressed=0x7f020013;
        public static final int bookshelf_layer_center=0x7f020014;
        public static final int bookshelf_layer_center_dark=0x7f020015;
        public static final int bookshelf_layer_center_green=0x7f020016;
        public static final int bookshelf_layer_center_white=0x7f020017;
        public static final int bookshelf_layer_left=0x7f020018;
        public static final int bookshelf_layer_right=0x7f020019;
        public static final int button_bg=0x7f02001a;
        public static final int button_bg_b=0x7f02001b;
        public static final int button_bg_b_pressed=0x7f02001c;
        public static final int button_bg_b_selector=0x7f02001d;
        public static final int button_bg_dark_selector=0x7f02001e;
        public static final int button_bg_green_selector=0x7f02001f;
        public static final int button_bg_m=0x7f020020;
        public static final int button_bg_m_pressed=0x7f020021;
        public static final int button_bg_m_selector=0x7f020022;
        public static final int button_bg_pressed=0x7f020023;
        public static final int button_bg_selector=0x7f020024;
        public static final int button_bg_white_selector=0x7f020025;
        public static final int check_update_icon=0x7f020026;
        public static final int config_bg=0x7f020027;
        public static final int cover=0x7f020028;
        /**
         * Theme variants of one image are not a fixed distance apart. cover_dark is entry 0x29,
         * cover_green 0x2a and cover_white 0x33, because other names sort between them. Pick a
         * variant by its constant, never by adding an offset to the base value.
         */
        public static final int cover_dark=0x7f020029;
        public static final int cover_green=0x7f02002a;
        public static final int cover_pressed=0x7f02002b;
        public static final int cover_pressed_dark=0x7f02002c;
        public static final int cover_pressed_green=0x7f02002d;
        public static final int cover_pressed_white=0x7f02002e;
        public static final int cover_selector=0x7f02002f;
        public static final int cover_selector_dark=0x7f020030;
        public static final int cover_selector_green=0x7f020031;
        public static final int cover_selector_white=0x7f020032;
        public static final int cover_white=0x7f020033;
        public static final int default_face=0x7f020034;
        public static final int default_face_dark=0x7f020035;
        /**
         * full_screen here is 0x7f020036, while the view id of the same name is 0x7f05001b. The
         * type byte keeps the two apart, so the constant from the wrong class names a different
         * kind of resource.
         */
        public static final int full_screen=0x7f020036;
        public static final int full_screen_icon=0x7f020037;
        public static final int header_bg=0x7f020038;
        public static final int header_bg_dark=0x7f020039;
        public static final int header_bg_dark_pressed=0x7f02003a;
        public static final int header_bg_green=0x7f02003b;
        public static final int header_bg_green_pressed=0x7f02003c;
        public static final int header_bg_white=0x7f02003d;
        public static final int header_bg_white_pressed=0x7f02003e;
        public static final int introduction_bg=0x7f02003f;
        public static final int introduction_bg_dark=0x7f020040;
        public static final int introduction_bg_green=0x7f020041;
        public static final int introduction_bg_white=0x7f020042;
        public static final int logo=0x7f020043;
        public static final int menu_bar_bg=0x7f020044;
        public static final int msg_box_bottom_dark=0x7f020045;
        public static final int msg_box_bottom_dark_repeat=0x7f020046;
        public static final int msg_box_left_bottom_dark=0x7f020047;
        public static final int msg_box_left_bottom_dark_repeat=0x7f020048;
        public static final int msg_box_left_dark=0x7f020049;
        public static final int msg_box_left_dark_repeat=0x7f02004a;
        public static final int msg_box_left_top_dark=0x7f02004b;
        public static final int msg_box_left_top_dark_repeat=0x7f02004c;
        public static final int msg_box_right_bottom_dark=0x7f02004d;
        public static final int msg_box_right_bottom_dark_repeat=0x7f02004e;
        public static final int msg_box_right_dark=0x7f02004f;
        public static final int msg_box_right_dark_repeat=0x7f020050;
        public static final int msg_box_right_top_dark=0x7f020051;
        public static final int msg_box_right_top_dark_repeat=0x7f020052;
        public static final int msg_box_top_dark=0x7f020053;
        public static final int msg_box_top_dark_repeat=0x7f020054;
        public static final int next_chapter=0x7f020055;
        public static final int next_chapter_config=0x7f020056;
        public static final int next_chapter_config_repeat=0x7f020057;
        public static final int next_chapter_pressed=0x7f020058;
        public static final int next_chapter_pressed_repeat=0x7f020059;
        public static final int next_chapter_repeat=0x7f02005a;
        public static final int next_chapter_selector=0x7f02005b;
        public static final int next_prograph=0x7f02005c;
        public static final int next_prograph_config=0x7f02005d;
        public static final int next_prograph_config_repeat=0x7f02005e;
        public static final int next_prograph_pressed=0x7f02005f;
        public static final int next_prograph_pressed_repeat=0x7f020060;
        public static final int next_prograph_repeat=0x7f020061;
        public static final int next_prograph_selector=0x7f020062;
        public static final int prev_chapter=0x7f020063;
        public static final int prev_chapter_config=0x7f020064;
        public static final int prev_chapter_config_repeat=0x7f020065;
        public static final int prev_chapter_pressed=0x7f020066;
        public static final int prev_chapter_pressed_repeat=0x7f020067;
        public static final int prev_chapter_repeat=0x7f020068;
        public static final int prev_chapter_selector=0x7f020069;
        public static final int prev_prograph=0x7f02006a;
        public static final int prev_prograph_config=0x7f02006b;
        public static final int prev_prograph_config_repeat=0x7f02006c;
        public static final int prev_prograph_pressed=0x7f02006d;
        public static final int prev_prograph_pressed_repeat=0x7f02006e;
        public static final int prev_prograph_repeat=0x7f02006f;
        public static final int prev_prograph_selector=0x7f020070;
        public static final int search_txt_bg=0x7f020071;
        public static final int search_txt_bg_dark=0x7f020072;
        public static final int search_txt_bg_green=0x7f020073;
        public static final int search_txt_bg_white=0x7f020074;
        public static final int share=0x7f020075;
        public static final int shelf_bg=0x7f020076;
        public static final int shelf_bg_dark=0x7f020077;
        public static final int shelf_bg_green=0x7f020078;
        public static final int shelf_bg_white=0x7f020079;
        public static final int shelf_btn_bg=0x7f02007a;
        public static final int shelf_btn_bg_b=0x7f02007b;
        public static final int shelf_btn_bg_b_pressed=0x7f02007c;
        public static final int shelf_btn_bg_b_selector=0x7f02007d;
        public static final int shelf_btn_bg_pressed=0x7f02007e;
        public static final int shelf_btn_bg_selector=0x7f02007f;
        /**
         * The shelf_layer_center names have no plain, unsuffixed entry, unlike
         * bookshelf_layer_center just above. A lookup that builds the name from a theme suffix
         * finds no default entry here.
         */
        public static final int shelf_layer_center_dark=0x7f020080;
        public static final int shelf_layer_center_green=0x7f020081;
        public static final int shelf_layer_center_white=0x7f020082;
        public static final int switch_off=0x7f020083;
        public static final int switch_off_repeat=0x7f020084;
        public static final int switch_on=0x7f020085;
        public static final int switch_on_repeat=0x7f020086;
        public static final int theme_dark=0x7f020087;
        public static final int theme_dark_icon=0x7f020088;
        public static final int theme_default=0x7f020089;
        public static final int theme_default_icon=0x7f02008a;
        public static final int theme_green=0x7f02008b;
        public static final int theme_green_icon=0x7f02008c;
        public static final int theme_white=0x7f02008d;
        public static final int theme_white_icon=0x7f02008e;
        public static final int update=0x7f02008f;
        public static final int zoom_in=0x7f020090;
        public static final int zoom_in_dark=0x7f020091;
        public static final int zoom_in_dark_pressed=0x7f020092;
        public static final int zoom_in_dark_selector=0x7f020093;
        public static final int zoom_in_green=0x7f020094;
        public static final int zoom_in_green_pressed=0x7f020095;
        public static final int zoom_in_green_selector=0x7f020096;
        public static final int zoom_in_pressed=0x7f020097;
        public static final int zoom_in_selector=0x7f020098;
        public static final int zoom_in_white=0x7f020099;
        public static final int zoom_in_white_pressed=0x7f02009a;
        public static final int zoom_in_white_selector=0x7f02009b;
        public static final int zoom_out=0x7f02009c;
        public static final int zoom_out_dark=0x7f02009d;
        public static final int zoom_out_dark_pressed=0x7f02009e;
        public static final int zoom_out_dark_selector=0x7f02009f;
        public static final int zoom_out_green=0x7f0200a0;
        public static final int zoom_out_green_pressed=0x7f0200a1;
        public static final int zoom_out_green_selector=0x7f0200a2;
        public static final int zoom_out_pressed=0x7f0200a3;
        public static final int zoom_out_selector=0x7f0200a4;
        public static final int zoom_out_white=0x7f0200a5;
        public static final int zoom_out_white_pressed=0x7f0200a6;
        /**
         * This is the last entry, at index 0xa7 = 167. Counting from 0 gives 168 drawables, from
         * 0x7f020000 through 0x7f0200a7.
         */
        public static final int zoom_out_white_selector=0x7f0200a7;
    }
