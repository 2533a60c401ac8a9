/*
 * Gathers the constants shared across the remote app: string codes for UI types, directory levels
 * and list item kinds, timing and list-paging numbers, demo data, and drawable ids. Icon lookups
 * come in pairs of parallel arrays, where the code string at index i in one array selects the
 * drawable at the same index in its partner. Each pair must therefore stay equal in length and in
 * order. Two HashMaps filled in instance initialisers map two-character code strings straight to
 * drawables. Every field of an interface is implicitly public, static and final, so the modifiers
 * written here change nothing.
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.obmelioRemote.R;

import java.util.HashMap;

public interface IConst {
	/**
	 * The UI type codes are digit strings rather than ints, so a value received as a string has to
	 * be compared with equals, not ==.
	 */
	final static String UITYPE_RESERVED = "0";
	final static String UITYPE_MENU = "1";
	final static String UITYPE_PLAYBACK = "2";
	final static String UITYPE_POPUP = "3";
	final static String UITYPE_KEYBOARD = "4";
	final static String UITYPE_MENULIST = "5";
	final static String UITYPE_CUSTOMPOPUP = "6";
	final static long[] VIBRAT_PATTERN = {0,40};
	
	final static int CONF_CHANGED_ACT_NONE = 0x0000;
	final static int CONF_CHANGED_ACT_RESTART = 0x0001;
	
	final static String C_IpAddress = "IpAddress";
	final static String C_Type = "Type";
	final static String C_Title = "Title";
	final static String SAVE_STATE_KEY_CONFIGURATION = "Configuration";
	final static int CTRL_BTN_REPEAT_INTERVAL = 500;
	final static int CTRL_BTN_ANIM_TIME = 200;
	final static int EFFECTIVE_BAR_WIDTH = 75;
	final static String DIR_INIT = "-1";
	final static String DIR_NETTOP = "0";
	final static String DIR_SERVICETOP = "1";
	final static String DIR_NOTOP = "2";
	/**
	 * If every one of the SO_CONN_TRY_CNT tries waits the full SO_CONN_TIMEOUT, the worst case is
	 * 3 × 2500 = 7500 before giving up.
	 */
	final static int SO_CONN_TIMEOUT = 2500;
	final static int SO_CONN_TRY_CNT = 3;
	/**
	 * ACTIVITY_RESULT_OK is 0, the same value as Android's Activity.RESULT_CANCELED, so a result
	 * code has to be read against these constants and not against the platform ones.
	 */
	final static int ACTIVITY_RESULT_OK = 0;
	final static int ACTIVITY_RESULT_RESTART = 100;
	final static int ACTIVITY_RESULT_DEMO = 200;
	/**
	 * DISP_UNKNOWN sits at 99, apart from the display states 0 to 5, so it cannot equal any of
	 * them.
	 */
	final static int DISP_UNKNOWN = 99;
	final static int DISP_TOP = 0;
	final static int DISP_POPUP = 1;
	final static int DISP_LIST = 2;
	final static int DISP_PLAY = 3;
	final static int DISP_PLAY_ZONE = 4;
	final static int DISP_POPUP_CUSTOM = 5;
	final static int DIALOG_DESTROY_TIME = 5000;

		final static int BTN_ANIM_TIME = 500;
		final static int SEEK_CHANGE_INTERVAL = 500;  



	/**
	 * IL_NONE is "FF" and the rest run from "00" to "1A". Every one of these 19 values also
	 * appears in sIconLeftIDString, which is where their icons are found. "1A" is upper case, and
	 * string matching is case-sensitive.
	 */
	final static String IL_NONE = "FF";
	final static String IL_INTERNET_RADIO = "00";
	final static String IL_SERVER = "01";
	final static String IL_USB = "02";
	final static String IL_IPOD = "03";
	final static String IL_DLNA = "04";
	final static String IL_WIFI = "05";
	final static String IL_FAVORITE = "06";
	final static String IL_ACCOUNT = "10";
	final static String IL_ALBUM = "11";
	final static String IL_PLAYLIST = "12";
	final static String IL_PLAYLIST_C = "13";
	final static String IL_STARRED = "14";
	final static String IL_WHATS_NEW = "15";
	final static String IL_TRACK = "16";
	final static String IL_ARTIST = "17";
	final static String IL_PLAY = "18";
	final static String IL_SEARCH = "19";
	final static String IL_FOLDER = "1A";
	final static int ICON_ACCOUNT = R.drawable.ic_account;
	final static int ICON_ALBUM = R.drawable.ic_album;
	final static int ICON_ARTIST = R.drawable.ic_artist;
	final static int ICON_PLAYING = R.drawable.ic_now_playing;
	final static int ICON_PLAYLIST = R.drawable.ic_playlist;
	final static int ICON_PLAYLIST_C = R.drawable.ic_playlist_collab;
	final static int ICON_STARRED = R.drawable.ic_starred;
	final static int ICON_WHATS_NEW = R.drawable.ic_whats_new;
	final static int ICON_TRACK = R.drawable.ic_track;
	final static int ICON_SERVER = R.drawable.ic_server;
	final static int ICON_USB = R.drawable.ic_usb;
	final static int ICON_DEFAULT = R.drawable.ic_obmelio_remote;
	final static int ICON_MULTI_ACCOUNT = R.drawable.ic_multi_account;
	final static int ICON_SETUP = R.drawable.ic_setup;
	final static int ICON_TITLE = R.drawable.ic_title;
	final static int ICON_TITLE_X = R.drawable.ic_title_x;
	final static int ICON_SERVER_X = R.drawable.ic_server_x;
	final static int ICON_FOLDER = R.drawable.ic_folder;
	final static int ICON_FOLDER_X = R.drawable.ic_folder_x;
	final static int ICON_PROGRAM = R.drawable.ic_program;
	final static int ICON_BROADCAST = R.drawable.ic_broadcast;
	final static int ICON_PLAY = R.drawable.ic_play;
	final static int ICON_INBOX_SP = R.drawable.ic_inbox_sp;
	final static int ICON_PLAY_SP = R.drawable.ic_play_sp;
	final static int ICON_FOLDER_SP = R.drawable.ic_playlist_folder;
	final static int ICON_PRGM_AUPEO = R.drawable.ic_pram_aupeo;
	final static int ICON_CHECK = R.drawable.ic_check;
	final static int ICON_NETWORK = R.drawable.ic_network;
	final static int ICON_INFO =R.drawable.ic_info;
	final static int ICON_COMPANY = R.drawable.ic_company;
	final static int ICON_UNSTARRED = R.drawable.ic_star;
	final static int ICON_SEARCH = R.drawable.ic_search;
	/**
	 * ICON_Settings_FaRao through ICON_Timer_Disable all hold the same drawable as ICON_DEFAULT,
	 * so items using them look identical to default items until these ids are changed.
	 */
	final static int ICON_Settings_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Preset_Edit = R.drawable.ic_obmelio_remote;
	final static int ICON_Preset = R.drawable.ic_obmelio_remote;
	final static int ICON_My_Channel_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Released_Year_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Special_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Genre_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Artist_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_FaRao_Pro = R.drawable.ic_obmelio_remote;
	final static int ICON_Good_List_FaRao = R.drawable.ic_obmelio_remote;
	final static int ICON_Timer_Edit =R.drawable.ic_obmelio_remote;
	final static int ICON_Timer_Enable =R.drawable.ic_obmelio_remote;
	final static int ICON_Timer_Disable =R.drawable.ic_obmelio_remote;


	/**
	 * If lists are fetched NLA_LIST_REQUEST_ITEM at a time, reaching NLA_LIST_MAX_ITEM takes 20000
	 * / 30 rounded up, which is 667 requests.
	 */
	final static int NLA_LIST_MAX_ITEM = 20000;
	final static int NLA_LIST_REQUEST_ITEM = 30;
	final static int NLA_LIST_REQUEST_ALLTIME = 500;
	final static int NLA_LIST_REQUEST_INDEXTIME = 300;
	final static int NLA_LIST_QUEUE = 5;
	final static int NLA_REQUEST_ALL = 0;
	final static int NLA_REQUEST_INDEX = 1;
	
	final static int ROTATE_NO = 0;
	final static int ROTATE_RIGHT = 1;
	final static int ROTATE_LEFT = 2;

	/**
	 * DEMO_LIST_CNT is a separate literal that matches DEMO_LIST's length of 10. Adding or
	 * removing an entry without updating it leaves the count and the array out of step.
	 */
	final static int DEMO_LIST_CNT = 10;
	final static String[] DEMO_LIST = {
		"C0P",
		"V8-Rock Channnel",
		"U0-Jazz Channel",
		"U0-Classic Channel",
		"U0-Latin Channel",
		"U0-Easy Listening Channel",
		"U0-Oldies Channel",
		"U0-News Channel",
		"U0-Weather Report Channel",
		"U0-Traffic Information Channel"
	};

	/**
	 * As with DEMO_LIST_CNT, this count of 10 must be kept equal to the number of entries in
	 * DEMO_PLAY_TITLE by hand.
	 */
	final static int DEMO_PLAY_TITLE_CNT = 10;
	final static String[] DEMO_PLAY_TITLE = {
		"Lazy Classic Ver.",
		"Base Line Loudness Ver.",
		"Electronical Technology Ver.",
		"Jazz Drive Mix Ver.",
		"Common Sense Ver.",
		"Instrumental Ver.",
		"Water Silence Ver.",
		"Calfornia Remix Ver.",
		"Radio Edit Ver.",
		"Street Anthem Ver."
	};

	
	final static String TECH_INFO_URL = "http://techinfo.example/iphone/TechInfoMovieList.plist";

	
	final static String xml_CR = "CR";
	final static String xml_local = "local";

	// Icons matching the entries of sIconLeftIDString by index
	final static int[] sIconLeftIDInt = {
		ICON_DEFAULT,
		ICON_SERVER,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_ACCOUNT,
		ICON_ALBUM,
		ICON_PLAYLIST,
		ICON_PLAYLIST_C,
		ICON_STARRED,
		ICON_WHATS_NEW,
		ICON_TRACK,
		ICON_ARTIST,
		ICON_PLAYING,
		ICON_SEARCH,
		ICON_FOLDER_SP,
		ICON_DEFAULT
		
	};

	/**
	 * Holds exactly the IL_ code values, and index i here pairs with sIconLeftIDInt[i]; both
	 * arrays have 19 entries. For example, "12" (IL_PLAYLIST) sits at index 9 and gives
	 * ICON_PLAYLIST, "18" at index 15 gives ICON_PLAYING, and "FF" at index 18 gives ICON_DEFAULT.
	 */
	final static String[] sIconLeftIDString = {
		"00",
		"01",
		"02",
		"03",
		"04",
		"05",
		"06",
		"10",
		"11",
		"12",
		"13",
		"14",
		"15",
		"16",
		"17",
		"18",
		"19",
		"1A",
		"FF"
	};

	// Icons matching the entries of sIconListIDString by index
	final static int[] sIconListIDInt = {

		ICON_PLAYING,
		ICON_ARTIST,
		ICON_ALBUM,
		ICON_FOLDER_SP,
		ICON_TRACK,
		ICON_PLAYLIST,
		ICON_SEARCH,
		ICON_TRACK,
		ICON_ACCOUNT,
		ICON_PLAYLIST_C,
		ICON_STARRED,
		ICON_UNSTARRED,
		ICON_WHATS_NEW
	};

	/**
	 * Single-character codes where case matters, paired by index with the 13 entries of
	 * sIconListIDInt. "A" at index 1 gives ICON_ARTIST while "a" at index 8 gives ICON_ACCOUNT,
	 * and "d" at index 11 gives ICON_UNSTARRED. "M" and "T" both give ICON_TRACK.
	 */
	final static String[] sIconListIDString = {
		"0","A","B","F","M","P","S","T","a","b","c","d","e"
	};
	
	/**
	 * Pairs by index with sNewIconListIDInt, and both are 44 entries long. For example, "2b" at
	 * index 2 gives ICON_SERVER, and from "ff" at index 30 onwards every entry gives ICON_DEFAULT.
	 * Lower-case entries such as "2a" sit beside upper-case ones such as "4A", so a code must
	 * match the case stored here exactly.
	 */
	final static String[] sNewIconListIDString = {
		"29","2a","2b","2c","2d","2e","2f","30","31","32","33","34","35","36",
		"37","38","39","3a","3b","3c","3d","3e","3f","40","41","42","43","44",
		"45","46","ff","47","48","49","4A","4B","4C","4D","4E","62","63","64",
		"65","66"
	};
	
	// Icons matching the entries of sNewIconListIDString by index
	final static int[] sNewIconListIDInt = {
		ICON_FOLDER,
		ICON_FOLDER_X,
		ICON_SERVER,
		ICON_SERVER_X,
		ICON_TITLE,
		ICON_TITLE_X,
		ICON_PROGRAM,
		ICON_BROADCAST,
		ICON_USB,
		ICON_SETUP,
		ICON_NETWORK,
		ICON_COMPANY,
		ICON_INFO,
		ICON_PLAY,
		ICON_MULTI_ACCOUNT,
		ICON_ACCOUNT,
		ICON_ALBUM,
		ICON_PLAYLIST,
		ICON_PLAYLIST_C,
		ICON_STARRED,
		ICON_WHATS_NEW,
		ICON_ARTIST,
		ICON_TRACK,
		ICON_UNSTARRED,
		ICON_PLAY_SP,
		ICON_PRGM_AUPEO,
		ICON_SEARCH,
		ICON_FOLDER_SP,
		ICON_INBOX_SP,
		ICON_CHECK,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT,
		ICON_DEFAULT
	};

	/**
	 * Filled once by an instance initialiser inside an anonymous HashMap subclass;
	 * serialVersionUID is declared because HashMap is Serializable. Several keys share one
	 * drawable: "f4", "f5", "f6", "14" and "15" all give ic_listlogo_0xf4. get returns null for
	 * any key not put here, which throws a NullPointerException if unboxed straight to int.
	 */
	final static HashMap<String, Integer> Hashlistlogo=new HashMap<String, Integer>(){
		private static final long serialVersionUID = 1L;
		{
			put("00",R.drawable.ic_listlogo_0x00);
			put("01",R.drawable.ic_listlogo_0x01);
			put("02",R.drawable.ic_listlogo_0x02);
			put("03",R.drawable.ic_listlogo_0x03);
			put("04",R.drawable.ic_listlogo_0x04);
			put("05",R.drawable.ic_listlogo_0x05);
			put("06",R.drawable.ic_listlogo_0x06);
			put("07",R.drawable.ic_listlogo_0x07);
			put("08",R.drawable.ic_listlogo_0x08);
			put("09",R.drawable.ic_listlogo_0x09);
			put("10",R.drawable.ic_listlogo_0x10);
			put("11",R.drawable.ic_listlogo_0x11);
			put("12",R.drawable.ic_listlogo_0x12);
			put("0a",R.drawable.ic_listlogo_0x0a);
			put("0b",R.drawable.ic_listlogo_0x0b);
			put("0c",R.drawable.ic_listlogo_0x0c);
			put("0d",R.drawable.ic_listlogo_0x0d);
			put("0e",R.drawable.ic_listlogo_0x0e);
			put("0f",R.drawable.ic_listlogo_0x0f);
			put("f2",R.drawable.ic_listlogo_0xf2);
			put("f3",R.drawable.ic_listlogo_0xf3);
			put("f4",R.drawable.ic_listlogo_0xf4);
			put("f5",R.drawable.ic_listlogo_0xf4);
			put("f6",R.drawable.ic_listlogo_0xf4);
			put("14",R.drawable.ic_listlogo_0xf4);
			put("15",R.drawable.ic_listlogo_0xf4);
			put("19",R.drawable.ic_listlogo_0x1c);
			put("1a",R.drawable.ic_listlogo_0x1d);
			put("1e",R.drawable.ic_listlogo_0x1e);
			
		}
	};
	
	/**
	 * Built the same way as Hashlistlogo. The keys run from "01" to "13" with lower-case letters,
	 * so "0A" or "00" returns null. "02" and "06" both give btn_not_like.
	 */
	final static HashMap<String, Integer> HashLikeOrNot=new HashMap<String, Integer>(){
		private static final long serialVersionUID = 1L;
		{
			put("01",R.drawable.btn_like);
			put("02",R.drawable.btn_not_like);
			put("03",R.drawable.btn_love);
			put("04",R.drawable.btn_ban);
			put("05",R.drawable.btn_episode);	
			put("06",R.drawable.btn_not_like);
			put("07",R.drawable.btn_banb);
			put("08",R.drawable.btn_banw);
			put("09",R.drawable.btn_favorite_b);
			put("0a",R.drawable.btn_favorite_w);
			put("0b",R.drawable.btn_favorite_y);
			put("0c",R.drawable.btn_likec);
			put("0d",R.drawable.btn_not_liked);
			put("0e",R.drawable.ic_item_0x0e);
			put("0f",R.drawable.ic_item_0x0f);
			put("10",R.drawable.ic_item_0x10);
			put("11",R.drawable.ic_item_0x11);
			put("12",R.drawable.ic_item_0x12);
			put("13",R.drawable.ic_item_0x13);
			
		}
	};

}
