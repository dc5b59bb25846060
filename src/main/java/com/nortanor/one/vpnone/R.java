package com.nortanor.one.vpnone;

public final class R {
  private R() {
  }
  public static final class anim {
    public static final int slide_from_left = 2130772010;

    public static final int slide_from_right = 2130772011;

    public static final int slide_to_left = 2130772012;

    public static final int slide_to_right = 2130772013;

    private anim() {
    }
  }

  public static final class color {
    public static final int black = 2131099688;

    public static final int purple_200 = 2131100299;

    public static final int purple_500 = 2131100300;

    public static final int purple_700 = 2131100301;

    public static final int teal_200 = 2131100317;

    public static final int teal_700 = 2131100318;

    public static final int white = 2131100321;

    private color() {
    }
  }

  public static final class drawable {
    public static final int feedback = 2131230879;

    public static final int ic_back = 2131230883;

    public static final int ic_close = 2131230886;

    public static final int ic_forward = 2131230887;

    public static final int ic_launcher_background = 2131230889;

    public static final int ic_launcher_foreground = 2131230890;

    public static final int ic_menu = 2131230894;

    public static final int ic_refresh = 2131230906;

    public static final int ic_server = 2131230908;

    public static final int ic_success = 2131230913;

    public static final int one_vpn_logo = 2131230985;

    public static final int privacy = 2131230986;

    public static final int rating = 2131230987;

    public static final int telegram = 2131230989;

    public static final int terms = 2131230990;

    private drawable() {
    }
  }

  public static final class id {
    public static final int btn_connect_vpn = 2131361906;

    public static final int card_info_feedback = 2131361911;

    public static final int card_info_privacy = 2131361912;

    public static final int card_info_rating = 2131361913;

    public static final int card_info_terms = 2131361914;

    public static final int card_server = 2131361915;

    public static final int homeBannerContainer = 2131362026;

    public static final int infoBannerContainer = 2131362040;

    public static final int iv_country_flag = 2131362045;

    public static final int iv_info_activity = 2131362046;

    public static final int iv_info_back = 2131362047;

    public static final int iv_server_back = 2131362048;

    public static final int iv_server_list = 2131362049;

    public static final int rv_servers = 2131362178;

    public static final int serverBannerContainer = 2131362217;

    public static final int tv_connection_status = 2131362303;

    public static final int tv_country_name = 2131362304;

    public static final int tv_server_list = 2131362305;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_info = 2131558428;

    public static final int activity_loading = 2131558429;

    public static final int activity_main = 2131558430;

    public static final int activity_server = 2131558431;

    public static final int activity_welcome = 2131558432;

    public static final int server_list = 2131558519;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131689473;

    public static final int ic_launcher_background = 2131689474;

    public static final int ic_launcher_foreground = 2131689475;

    public static final int ic_launcher_round = 2131689476;

    private mipmap() {
    }
  }

  public static final class string {
    public static final int app_name = 2131886145;

    public static final int default_web_client_id = 2131886281;

    public static final int donation_text_1 = 2131886297;

    public static final int donation_text_2 = 2131886298;

    public static final int donation_text_3 = 2131886299;

    public static final int donation_text_4 = 2131886300;

    public static final int donation_text_5 = 2131886301;

    public static final int donation_text_6 = 2131886302;

    public static final int donation_text_7 = 2131886303;

    public static final int donation_text_8 = 2131886304;

    public static final int donation_text_9 = 2131886305;

    public static final int gcm_defaultSenderId = 2131886374;

    public static final int google_api_key = 2131886379;

    public static final int google_app_id = 2131886380;

    public static final int google_crash_reporting_api_key = 2131886381;

    public static final int google_storage_bucket = 2131886382;

    public static final int info_text_1 = 2131886408;

    public static final int info_text_10 = 2131886409;

    public static final int info_text_2 = 2131886410;

    public static final int info_text_3 = 2131886411;

    public static final int info_text_4 = 2131886412;

    public static final int info_text_5 = 2131886413;

    public static final int info_text_6 = 2131886414;

    public static final int info_text_7 = 2131886415;

    public static final int info_text_8 = 2131886416;

    public static final int info_text_9 = 2131886417;

    public static final int main_text_1 = 2131886463;

    public static final int main_text_10 = 2131886464;

    public static final int main_text_11 = 2131886465;

    public static final int main_text_12 = 2131886466;

    public static final int main_text_13 = 2131886467;

    public static final int main_text_14 = 2131886468;

    public static final int main_text_15 = 2131886469;

    public static final int main_text_16 = 2131886470;

    public static final int main_text_17 = 2131886471;

    public static final int main_text_18 = 2131886472;

    public static final int main_text_19 = 2131886473;

    public static final int main_text_2 = 2131886474;

    public static final int main_text_20 = 2131886475;

    public static final int main_text_21 = 2131886476;

    public static final int main_text_22 = 2131886477;

    public static final int main_text_23 = 2131886478;

    public static final int main_text_24 = 2131886479;

    public static final int main_text_25 = 2131886480;

    public static final int main_text_3 = 2131886481;

    public static final int main_text_4 = 2131886482;

    public static final int main_text_5 = 2131886483;

    public static final int main_text_6 = 2131886484;

    public static final int main_text_7 = 2131886485;

    public static final int main_text_8 = 2131886486;

    public static final int main_text_9 = 2131886487;

    public static final int project_id = 2131886661;

    public static final int server_text_1 = 2131886734;

    public static final int server_text_2 = 2131886735;

    public static final int server_text_3 = 2131886736;

    public static final int server_text_4 = 2131886737;

    public static final int status_text_1 = 2131886783;

    public static final int status_text_2 = 2131886784;

    public static final int status_text_3 = 2131886785;

    public static final int status_text_4 = 2131886786;

    public static final int status_text_5 = 2131886787;

    public static final int status_text_6 = 2131886788;

    public static final int status_text_7 = 2131886789;

    public static final int welcome_text_1 = 2131886853;

    public static final int welcome_text_2 = 2131886854;

    public static final int welcome_text_3 = 2131886855;

    private string() {
    }
  }

  public static final class style {
    public static final int Theme_OneVPN = 2131952227;

    private style() {
    }
  }

  public static final class xml {
    public static final int backup_rules = 2132082689;

    public static final int data_extraction_rules = 2132082690;

    public static final int network_security_config = 2132082692;

    private xml() {
    }
  }
}
