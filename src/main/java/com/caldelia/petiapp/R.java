package com.caldelia.petiapp;

public final class R {

    private R() {
    }

    public static final class id {

        public static int add_expense_activity = 2131230791;
        public static int amountEditTxt = 2131230799;
        public static int amountTxt = 2131230800;
        public static int balanceTxt = 2131230812;
        public static int btn_add_expense = 2131230829;
        public static int btn_add_expenses = 2131230830;
        public static int btn_back = 2131230831;
        public static int btn_cancel = 2131230832;
        public static int btn_check_balance = 2131230833;
        public static int btn_deposit = 2131230834;
        public static int btn_login = 2131230835;
        public static int btn_logout = 2131230836;
        public static int btn_reset_password = 2131230837;
        public static int btn_signup = 2131230838;
        public static int btn_submit = 2131230839;
        public static int btn_view_deposit = 2131230840;
        public static int btn_view_expenses = 2131230841;
        public static int button_manager = 2131230843;
        public static int button_owner = 2131230844;
        public static int cameraBtn = 2131230847;
        public static int cancelTxtLink = 2131230848;
        public static int custom_toast_layout = 2131230884;
        public static int dateTxt = 2131230887;
        public static int deposit_activity = 2131230895;
        public static int deposit_recycler = 2131230896;
        public static int descTxt = 2131230897;
        public static int email = 2131230927;
        public static int expense_description = 2131230936;
        public static int expenses_recycler = 2131230937;
        public static int galleryBtn = 2131230955;
        public static int link = 2131230997;
        public static int login_layout = 2131231000;
        public static int login_link = 2131231001;
        public static int m_secretKey = 2131231003;
        public static int main_activity = 2131231004;
        public static int messageTxt = 2131231031;
        public static int name = 2131231065;
        public static int o_secretKey = 2131231084;
        public static int password = 2131231111;
        public static int pop_sec_key = 2131231118;
        public static int progressBar = 2131231122;
        public static int receiptDownloadBtn = 2131231127;
        public static int receiptIV = 2131231128;
        public static int receiptImageView = 2131231129;
        public static int receiptViewBtn = 2131231130;
        public static int receipt_name = 2131231131;
        public static int reset_link = 2131231134;
        public static int secretKey = 2131231162;
        public static int select_receipt_photo = 2131231164;
        public static int signup_layout = 2131231173;
        public static int signup_link = 2131231174;
        public static int swipe_refresh = 2131231207;
        public static int textView = 2131231229;
        public static int timeTxt = 2131231240;
        public static int userName = 2131231261;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_add_expenses = 2131427356;
        public static int activity_deposit = 2131427357;
        public static int activity_email_verify_link = 2131427358;
        public static int activity_login = 2131427359;
        public static int activity_main = 2131427360;
        public static int activity_manager = 2131427361;
        public static int activity_manager_deposit_view = 2131427362;
        public static int activity_manager_view_balance = 2131427363;
        public static int activity_manager_view_expenses = 2131427364;
        public static int activity_manager_view_receipt = 2131427365;
        public static int activity_owner = 2131427366;
        public static int activity_owner_deposit_view = 2131427367;
        public static int activity_owner_view_balance = 2131427368;
        public static int activity_owner_view_expenses = 2131427369;
        public static int activity_owner_view_receipt = 2131427370;
        public static int activity_reset_password = 2131427371;
        public static int activity_signup = 2131427372;
        public static int choose_photo_popup = 2131427375;
        public static int custom_toast_layout = 2131427377;
        public static int deposit_entry = 2131427378;
        public static int expense_entry = 2131427394;
        public static int popup_secret_key_validate = 2131427452;
        public static int progress_bar = 2131427453;

        private layout() {
        }
    }

    public static final class string {

        public static int action_sign_in = 2131755035;
        public static int action_sign_in_short = 2131755036;
        public static int add = 2131755037;
        public static int add_expense_here = 2131755038;
        public static int add_expenses = 2131755039;
        public static int already_registered_login_here = 2131755040;
        public static int amount = 2131755041;
        public static int app_name = 2131755043;
        public static int back = 2131755045;
        public static int balance = 2131755046;
        public static int cancel = 2131755053;
        public static int check_balance = 2131755057;
        public static int choose_from_gallery = 2131755058;
        public static int click_here_to_resend = 2131755060;
        public static int date = 2131755080;
        public static int deposit = 2131755081;
        public static int deposit_here = 2131755082;
        public static int deposit_history = 2131755083;
        public static int description = 2131755084;
        public static int download_receipt = 2131755085;
        public static int email = 2131755086;
        public static int email_userid = 2131755087;
        public static int enter_secret_key = 2131755088;
        public static int expense_description = 2131755091;
        public static int expense_history = 2131755092;
        public static int forgot_password_msg = 2131755099;
        public static int full_name = 2131755100;
        public static int gcm_defaultSenderId = 2131755101;
        public static int google_api_key = 2131755102;
        public static int google_app_id = 2131755103;
        public static int google_crash_reporting_api_key = 2131755104;
        public static int google_storage_bucket = 2131755105;
        public static int invalid_password = 2131755108;
        public static int invalid_username = 2131755109;
        public static int lbl_forgot_password = 2131755111;
        public static int login = 2131755112;
        public static int login_failed = 2131755113;
        public static int logout = 2131755114;
        public static int manager = 2131755131;
        public static int manager_login = 2131755132;
        public static int manager_s_secret_key = 2131755133;
        public static int menu_refresh = 2131755156;
        public static int new_user_signup = 2131755219;
        public static int new_user_signup_here = 2131755220;
        public static int new_user_signup_now = 2131755221;
        public static int no_file_selected = 2131755222;
        public static int not_received_verification_email = 2131755223;
        public static int owner = 2131755224;
        public static int owner_login = 2131755225;
        public static int owner_s_secret_key = 2131755226;
        public static int password = 2131755227;
        public static int please_wait = 2131755233;
        public static int project_id = 2131755234;
        public static int prompt_email = 2131755235;
        public static int prompt_password = 2131755236;
        public static int receipt = 2131755237;
        public static int receipt_image = 2131755238;
        public static int reset_password = 2131755239;
        public static int secret_key = 2131755244;
        public static int select_receipt = 2131755245;
        public static int signup = 2131755248;
        public static int submit = 2131755250;
        public static int take_photo = 2131755251;
        public static int this_action_is_not_reversible = 2131755252;
        public static int time = 2131755253;
        public static int title_activity_login = 2131755254;
        public static int upload = 2131755255;
        public static int view_deposit_history = 2131755256;
        public static int view_expense_history = 2131755257;
        public static int view_expenses = 2131755258;
        public static int view_receipt = 2131755259;
        public static int welcome = 2131755260;

        private string() {
        }
    }

    public static final class style {

        public static int Base_Theme_PetiApp = 2131820664;
        public static int Theme_PetiApp = 2131821170;

        private style() {
        }
    }

    public static final class xml {

        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }

    public static final class color {

        public static int black = 2131034145;
        public static int white = 2131034896;

        private color() {
        }
    }

    public static final class dimen {

        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int baseline_attach_file_24 = 2131165305;
        public static int baseline_browse_gallery_24 = 2131165306;
        public static int baseline_currency_rupee_24 = 2131165307;
        public static int baseline_currency_rupee_24_1 = 2131165308;
        public static int baseline_description_24 = 2131165309;
        public static int baseline_email_24 = 2131165310;
        public static int baseline_info_24 = 2131165311;
        public static int baseline_key_24 = 2131165312;
        public static int baseline_logout_24 = 2131165313;
        public static int baseline_password_24 = 2131165314;
        public static int baseline_person_24 = 2131165315;
        public static int baseline_photo_camera_24 = 2131165316;
        public static int baseline_receipt_24 = 2131165317;
        public static int bg_img = 2131165318;
        public static int ic_launcher_round = 2131165357;
        public static int popup = 2131165437;
        public static int shape1 = 2131165438;
        public static int shape2 = 2131165439;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_adaptive_back = 2131558401;
        public static int ic_launcher_adaptive_fore = 2131558402;

        private mipmap() {
        }
    }
}
