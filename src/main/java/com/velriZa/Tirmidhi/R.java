package com.velriZa.Tirmidhi;

public final class R {
    public static final class array {
        public static final int fontValueEntryList=0x7f050001;
        public static final int fontValueList=0x7f050000;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adUnitId=0x7f010001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int bbg=0x7f020001;
        public static final int close=0x7f020002;
        public static final int custom_menu_header=0x7f020003;
        public static final int custom_menu_selector=0x7f020004;
        public static final int exit=0x7f020005;
        public static final int facebook_icon=0x7f020006;
        public static final int fb=0x7f020007;
        public static final int fb_menu=0x7f020008;
        public static final int go_to=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int icon4=0x7f02000b;
        public static final int icon41=0x7f02000c;
        public static final int icon_orig=0x7f02000d;
        public static final int menu_item_bg=0x7f02000e;
        public static final int menu_item_pressed=0x7f02000f;
        public static final int next=0x7f020010;
        public static final int next_menu=0x7f020011;
        public static final int nonstar=0x7f020012;
        public static final int nostar_menu=0x7f020013;
        public static final int prev=0x7f020014;
        public static final int prev_menu=0x7f020015;
        public static final int settings=0x7f020016;
        public static final int share=0x7f020017;
        public static final int share_menu=0x7f020018;
        public static final int star=0x7f020019;
        public static final int star_menu=0x7f02001a;
        public static final int tts_off=0x7f02001b;
        public static final int tts_on=0x7f02001c;
    }
    public static final class id {
        public static final int BANNER=0x7f060000;
        public static final int IAB_BANNER=0x7f060002;
        public static final int IAB_LEADERBOARD=0x7f060003;
        public static final int IAB_MRECT=0x7f060001;
        public static final int about_content=0x7f060004;
        public static final int adView1=0x7f060011;
        public static final int adView2=0x7f060013;
        public static final int adView3=0x7f060015;
        public static final int any_old_widget=0x7f060018;
        public static final int any_old_widget2=0x7f060012;
        public static final int custom_menu_item_caption=0x7f06000a;
        public static final int custom_menu_item_icon=0x7f060009;
        public static final int custom_menu_table=0x7f060008;
        public static final int hadith_text=0x7f06000f;
        public static final int icon=0x7f060014;
        public static final int imageView1=0x7f06000c;
        public static final int linearLayout2=0x7f060010;
        public static final int next_link=0x7f06000e;
        public static final int prev_link=0x7f06000b;
        public static final int rowid=0x7f060005;
        public static final int rowidcolon=0x7f060006;
        public static final int searchButton=0x7f060017;
        public static final int searchText=0x7f060016;
        public static final int title=0x7f060007;
        public static final int tts_link=0x7f06000d;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int chap_item=0x7f030001;
        public static final int custom_menu=0x7f030002;
        public static final int custom_menu_item=0x7f030003;
        public static final int hadith_textview=0x7f030004;
        public static final int hadith_webview=0x7f030005;
        public static final int item=0x7f030006;
        public static final int main=0x7f030007;
    }
    public static final class string {
        public static final int about_text=0x7f070004;
        public static final int about_title=0x7f070003;
        public static final int app_name=0x7f070000;
        public static final int empty=0x7f070001;
        public static final int fontValue16=0x7f070005;
        public static final int fontValue18=0x7f070006;
        public static final int fontValue20=0x7f070007;
        public static final int fontValue22=0x7f070008;
        public static final int fontValuesPrompt=0x7f070009;
        public static final int hadith_text=0x7f070002;
        public static final int settings_title=0x7f07000a;
    }
    public static final class styleable {
        public static final int[] com_google_ads_AdView={ 0x7f010000, 0x7f010001 };
        public static final int com_google_ads_AdView_adSize=0;
        public static final int com_google_ads_AdView_adUnitId=1;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
