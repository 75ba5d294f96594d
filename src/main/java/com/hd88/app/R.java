package com.hd88.app;

public final class R {
   private R() {}

   public static final class color {
      public static int accent = 2131099673;
      public static int accent_dark = 2131099674;
      public static int background = 2131099679;
      public static int background_elevated = 2131099680;
      public static int bottom_nav_color = 2131099685;
      public static int card_stroke = 2131099696;
      public static int cat_bg_4k = 2131099701;
      public static int cat_bg_cartoon = 2131099702;
      public static int cat_bg_china = 2131099703;
      public static int cat_bg_default = 2131099704;
      public static int cat_bg_foreign = 2131099705;
      public static int cat_bg_india = 2131099706;
      public static int cat_bg_japan = 2131099707;
      public static int cat_bg_korea = 2131099708;
      public static int cat_bg_netflix = 2131099709;
      public static int cat_bg_new = 2131099710;
      public static int cat_bg_series = 2131099711;
      public static int cat_bg_thai = 2131099712;
      public static int cat_fg_4k = 2131099713;
      public static int cat_fg_cartoon = 2131099714;
      public static int cat_fg_china = 2131099715;
      public static int cat_fg_default = 2131099716;
      public static int cat_fg_foreign = 2131099717;
      public static int cat_fg_india = 2131099718;
      public static int cat_fg_japan = 2131099719;
      public static int cat_fg_korea = 2131099720;
      public static int cat_fg_netflix = 2131099721;
      public static int cat_fg_new = 2131099722;
      public static int cat_fg_series = 2131099723;
      public static int cat_fg_thai = 2131099724;
      public static int category_default = 2131099725;
      public static int category_movie = 2131099726;
      public static int category_new = 2131099727;
      public static int category_thai = 2131099728;
      public static int category_tv = 2131099729;
      public static int error = 2131099772;
      public static int gradient_center = 2131099785;
      public static int gradient_end = 2131099786;
      public static int gradient_start = 2131099787;
      public static int live_red = 2131099790;
      public static int nav_indicator = 2131100445;
      public static int primary = 2131100449;
      public static int primary_dark = 2131100450;
      public static int primary_light = 2131100453;
      public static int sport_bg_badminton = 2131100466;
      public static int sport_bg_f1 = 2131100467;
      public static int sport_bg_football = 2131100468;
      public static int sport_bg_other = 2131100469;
      public static int sport_bg_tennis = 2131100470;
      public static int sport_bg_volley = 2131100471;
      public static int sport_fg_badminton = 2131100472;
      public static int sport_fg_f1 = 2131100473;
      public static int sport_fg_football = 2131100474;
      public static int sport_fg_other = 2131100475;
      public static int sport_fg_tennis = 2131100476;
      public static int sport_fg_volley = 2131100477;
      public static int success = 2131100478;
      public static int surface = 2131100479;
      public static int surface_variant = 2131100480;
      public static int text_hint = 2131100487;
      public static int text_primary = 2131100488;
      public static int text_secondary = 2131100489;
      public static int vip_gold = 2131100492;

      private color() {}
   }

   public static final class dimen {
      public static int channel_logo_height = 2131165269;
      public static int channel_logo_padding = 2131165270;
      public static int content_max_width = 2131165279;
      public static int grid_span_category = 2131165369;
      public static int grid_span_channel = 2131165370;
      public static int grid_span_movie = 2131165371;
      public static int poster_height = 2131166020;
      public static int radius_lg = 2131166021;
      public static int radius_md = 2131166022;
      public static int radius_sm = 2131166023;
      public static int radius_xl = 2131166024;
      public static int spacing_lg = 2131166025;
      public static int spacing_md = 2131166026;
      public static int spacing_sm = 2131166027;
      public static int spacing_xl = 2131166028;
      public static int spacing_xs = 2131166029;
      public static int toolbar_elevation = 2131166030;

      private dimen() {}
   }

   public static final class drawable {
      public static int bg_bottom_nav = 2131230841;
      public static int bg_category_icon = 2131230842;
      public static int bg_free_badge = 2131230843;
      public static int bg_live_badge = 2131230844;
      public static int bg_live_dot = 2131230845;
      public static int bg_login = 2131230846;
      public static int bg_logo_circle = 2131230847;
      public static int bg_nav_indicator = 2131230848;
      public static int bg_poster = 2131230849;
      public static int bg_poster_gradient = 2131230850;
      public static int bg_section_accent = 2131230851;
      public static int bg_splash = 2131230852;
      public static int bg_toolbar = 2131230853;
      public static int bg_toolbar_accent_line = 2131230854;
      public static int ic_back = 2131230948;
      public static int ic_cat_cartoon = 2131230955;
      public static int ic_cat_china = 2131230956;
      public static int ic_cat_globe = 2131230957;
      public static int ic_cat_hd = 2131230958;
      public static int ic_cat_india = 2131230959;
      public static int ic_cat_japan = 2131230960;
      public static int ic_cat_korea = 2131230961;
      public static int ic_cat_movie = 2131230962;
      public static int ic_cat_play = 2131230963;
      public static int ic_cat_series = 2131230964;
      public static int ic_cat_sparkle = 2131230965;
      public static int ic_cat_thai = 2131230966;
      public static int ic_chevron_right = 2131230967;
      public static int ic_empty = 2131230970;
      public static int ic_football = 2131230971;
      public static int ic_launcher_foreground = 2131230973;
      public static int ic_movie = 2131230977;
      public static int ic_person = 2131230982;
      public static int ic_play_circle = 2131230983;
      public static int ic_sport_badminton = 2131230985;
      public static int ic_sport_f1 = 2131230986;
      public static int ic_sport_other = 2131230987;
      public static int ic_sport_tennis = 2131230988;
      public static int ic_sport_volleyball = 2131230989;
      public static int ic_team_logo = 2131230990;
      public static int ic_tv = 2131230991;

      private drawable() {}
   }

   public static final class id {
      public static int action_login = 2131361855;
      public static int appBar = 2131361874;
      public static int badgeFree = 2131361882;
      public static int badgeLive = 2131361883;
      public static int badgeSeries = 2131361884;
      public static int bottomNav = 2131361892;
      public static int btnAccount = 2131361897;
      public static int btnCancel = 2131361898;
      public static int btnLogin = 2131361899;
      public static int btnRetry = 2131361900;
      public static int edtPassword = 2131361977;
      public static int edtUsername = 2131361978;
      public static int emptyState = 2131361981;
      public static int icPlay = 2131362076;
      public static int iconContainer = 2131362078;
      public static int imgCategoryIcon = 2131362084;
      public static int imgEmpty = 2131362085;
      public static int imgIcon = 2131362086;
      public static int imgLeague = 2131362087;
      public static int imgLogo = 2131362088;
      public static int imgPoster = 2131362089;
      public static int layoutPassword = 2131362103;
      public static int leagueIconContainer = 2131362104;
      public static int nav_football = 2131362175;
      public static int nav_movies = 2131362176;
      public static int nav_tv = 2131362177;
      public static int overlayTop = 2131362216;
      public static int playerView = 2131362230;
      public static int progress = 2131362235;
      public static int progressBar = 2131362236;
      public static int recyclerView = 2131362242;
      public static int splashContent = 2131362292;
      public static int swipeRefresh = 2131362316;
      public static int tag_card_press = 2131362322;
      public static int toolbar = 2131362354;
      public static int txtCount = 2131362369;
      public static int txtEmptySubtitle = 2131362370;
      public static int txtEmptyTitle = 2131362371;
      public static int txtEpisode = 2131362372;
      public static int txtError = 2131362373;
      public static int txtMeta = 2131362374;
      public static int txtProgress = 2131362375;
      public static int txtSectionTitle = 2131362376;
      public static int txtStatus = 2131362377;
      public static int txtTitle = 2131362378;
      public static int txtVersion = 2131362379;
      public static int viewPager = 2131362387;

      private id() {}
   }

   public static final class integer {
      public static int grid_span_category = 2131427338;
      public static int grid_span_channel = 2131427339;
      public static int grid_span_movie = 2131427340;

      private integer() {}
   }

   public static final class layout {
      public static int activity_login = 2131558428;
      public static int activity_main = 2131558429;
      public static int activity_movie_list = 2131558430;
      public static int activity_player = 2131558431;
      public static int activity_series = 2131558432;
      public static int activity_splash = 2131558433;
      public static int activity_update = 2131558434;
      public static int fragment_list = 2131558461;
      public static int item_category = 2131558464;
      public static int item_channel = 2131558465;
      public static int item_episode = 2131558466;
      public static int item_football_match = 2131558467;
      public static int item_movie = 2131558468;
      public static int item_section_header = 2131558469;
      public static int layout_empty_state = 2131558470;

      private layout() {}
   }

   public static final class menu {
      public static int bottom_nav = 2131689472;
      public static int main_menu = 2131689473;

      private menu() {}
   }

   public static final class mipmap {
      public static int ic_launcher = 2131755008;

      private mipmap() {}
   }

   public static final class string {
      public static int app_name = 2131886108;
      public static int app_tagline = 2131886109;
      public static int back = 2131886111;
      public static int cancel = 2131886125;
      public static int error_live_reconnect = 2131886132;
      public static int error_live_window = 2131886133;
      public static int error_load = 2131886134;
      public static int error_network = 2131886135;
      public static int error_network_first_launch = 2131886136;
      public static int error_no_video_url = 2131886137;
      public static int error_playback = 2131886138;
      public static int error_playback_detail = 2131886139;
      public static int error_tv_network = 2131886140;
      public static int free = 2131886198;
      public static int guest = 2131886199;
      public static int live = 2131886203;
      public static int loading = 2131886204;
      public static int login = 2131886205;
      public static int login_required_fields = 2131886206;
      public static int login_subtitle = 2131886207;
      public static int logout = 2131886208;
      public static int movies_count = 2131886247;
      public static int no_channels = 2131886310;
      public static int no_data = 2131886311;
      public static int no_episodes = 2131886312;
      public static int no_football_schedule = 2131886313;
      public static int no_movies = 2131886314;
      public static int offline_mode_hint = 2131886315;
      public static int ok = 2131886316;
      public static int password = 2131886317;
      public static int pull_to_refresh = 2131886323;
      public static int retry = 2131886324;
      public static int search_hint = 2131886325;
      public static int select_episode = 2131886330;
      public static int series_badge = 2131886331;
      public static int tab_football = 2131886335;
      public static int tab_movies = 2131886336;
      public static int tab_tv = 2131886337;
      public static int update_available_message = 2131886338;
      public static int update_available_title = 2131886339;
      public static int update_check_hint = 2131886340;
      public static int update_connecting = 2131886341;
      public static int update_downloading = 2131886342;
      public static int update_failed = 2131886343;
      public static int update_install_permission_message = 2131886344;
      public static int update_install_permission_required = 2131886345;
      public static int update_install_permission_title = 2131886346;
      public static int update_later = 2131886347;
      public static int update_now = 2131886348;
      public static int update_open_settings = 2131886349;
      public static int update_progress = 2131886350;
      public static int update_progress_unknown = 2131886351;
      public static int update_ready_install = 2131886352;
      public static int update_tap_install = 2131886353;
      public static int update_uptodate_message = 2131886354;
      public static int update_uptodate_title = 2131886355;
      public static int update_version_label = 2131886356;
      public static int username = 2131886357;
      public static int vip_required = 2131886358;
      public static int welcome_back = 2131886359;

      private string() {}
   }

   public static final class style {
      public static int ShapeAppearance_HD88_NavIndicator = 2131951989;
      public static int TextAppearance_HD88_AlertBody = 2131952121;
      public static int TextAppearance_HD88_AlertTitle = 2131952122;
      public static int TextAppearance_HD88_Body = 2131952123;
      public static int TextAppearance_HD88_Caption = 2131952124;
      public static int TextAppearance_HD88_Headline = 2131952125;
      public static int TextAppearance_HD88_Section = 2131952126;
      public static int ThemeOverlay_HD88_AlertDialog = 2131952301;
      public static int Theme_HD88 = 2131952211;
      public static int Theme_HD88_Fullscreen = 2131952212;
      public static int Theme_HD88_Splash = 2131952213;
      public static int Widget_HD88_BottomNav = 2131952492;
      public static int Widget_HD88_BottomNav_ActiveIndicator = 2131952493;
      public static int Widget_HD88_Button = 2131952494;
      public static int Widget_HD88_Button_Outlined = 2131952495;
      public static int Widget_HD88_Card = 2131952496;
      public static int Widget_HD88_TextInput = 2131952497;

      private style() {}
   }

   public static final class xml {
      public static int file_paths = 2132082688;
      public static int network_security_config = 2132082689;

      private xml() {}
   }
}
