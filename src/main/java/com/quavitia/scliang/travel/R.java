package com.quavitia.scliang.travel;

public final class R {

	public static final class id {
		public static final int Btn_call = 2131361842;

		public static final int Btn_cancel = 2131361852;

		public static final int Btn_cancel_order = 2131361844;

		public static final int Btn_code = 2131362384;

		public static final int Btn_delete = 2131361912;

		public static final int Btn_find_details = 2131361843;

		public static final int Btn_line = 2131361823;

		public static final int Btn_myLocation = 2131361956;

		public static final int Btn_ok = 2131361851;

		public static final int Btn_shado = 2131361900;

		public static final int ButtonAdd = 2131362990;

		public static final int ButtonAirlinePhoneBg = 2131362931;

		public static final int ButtonCall = 2131362464;

		public static final int ButtonCancel = 2131362326;

		public static final int ButtonFollow = 2131362322;

		public static final int ButtonGate = 2131362195;

		public static final int ButtonJichangBusBg = 2131362935;

		public static final int ButtonJichangFastTrackBg = 2131362937;

		public static final int ButtonJichangNameBg = 2131362925;

		public static final int ButtonJichangPhoneBg = 2131362929;

		public static final int ButtonJichangTBg = 2131362933;

		public static final int ButtonJichangWeatherBg = 2131362927;

		public static final int ButtonLawannounce = 2131361806;

		public static final int ButtonLeft = 2131362801;

		public static final int ButtonMessageList = 2131362319;

		public static final int ButtonOK = 2131362327;

		public static final int ButtonPrivacy = 2131361805;

		public static final int ButtonSheng = 2131362397;

		public static final int ButtonShi = 2131362398;

		public static final int ButtonTerminal = 2131362194;

		public static final int ButtonXian = 2131362399;

		public static final int ButtonYongCheBg = 2131362938;

		public static final int Button_Bank_youxiaoqi = 2131362536;

		public static final int Button_all_bg_ump = 2131362600;

		public static final int Button_all_shadow_touming_child = 2131362589;

		public static final int Button_city_select_bg = 2131362416;

		public static final int Button_click = 2131362590;

		public static final int Button_details = 2131362588;

		public static final int Button_get_code = 2131362548;

		public static final int Button_pay = 2131362517;

		public static final int Button_replay = 2131362587;

		public static final int Button_tip_avaiable = 2131362551;

		public static final int Button_tip_back_three = 2131362555;

		public static final int Buttons = 2131362602;

		public static final int EL_content = 2131361847;

		public static final int ET_lianxiren = 2131361870;

		public static final int ET_lianxiren_name = 2131361874;

		public static final int ET_lianxiren_phone = 2131361879;

		public static final int ET_phone = 2131362381;

		public static final int ET_promocode = 2131362559;

		public static final int ET_yanzhengma = 2131362383;

		public static final int EditText_Bank_Code = 2131362547;

		public static final int EditText_Bank_back_three = 2131362540;

		public static final int EditText_Bank_mobile_number = 2131362544;

		public static final int EditText_Bank_number = 2131362533;

		public static final int FrameLayoutHead = 2131362262;

		public static final int FrameLayoutbottom = 2131362264;

		public static final int IM_arrow = 2131361859;

		public static final int IM_arrow_arrie_time = 2131361864;

		public static final int IM_arrow_lianxiren_name = 2131361875;

		public static final int IM_prome_code_use = 2131362572;

		public static final int IM_promocode_icon = 2131362567;

		public static final int IV_close = 2131361891;

		public static final int IV_delete = 2131361911;

		public static final int IV_hotel_arrow = 2131361913;

		public static final int IV_success = 2131361898;

		public static final int ImageIcon = 2131363024;

		public static final int ImageViewContent = 2131362923;

		public static final int ImageViewIcon = 2131362941;

		public static final int ImageViewLine = 2131362800;

		public static final int ImageViewMsgIcon = 2131362321;

		public static final int ImageViewRightIcon = 2131362225;

		public static final int QuavitiaCn = 2131361811;

		public static final int LL_content = 2131361905;

		public static final int LL_fanxian = 2131361895;

		public static final int LL_problem = 2131362571;

		public static final int LL_promocode = 2131362566;

		public static final int LL_ruzhurens = 2131361869;

		public static final int LinearLayoutButtons = 2131362396;

		public static final int LinearLayoutButtonsTextViews = 2131362400;

		public static final int LinearLayoutContent = 2131362460;

		public static final int LinearLayoutInput = 2131362261;

		public static final int LinearLayoutUnread = 2131362921;

		public static final int LinearLayout_act = 2131362608;

		public static final int LinearlayoutAddress = 2131362263;

		public static final int ListViewResultList = 2131362204;

		public static final int ListViewShengList = 2131362406;

		public static final int ListViewShiList = 2131362409;

		public static final int ListViewXianList = 2131362412;

		public static final int Order_fill_call = 2131361888;

		public static final int Order_fill_complete = 2131361889;

		public static final int ProgressBar = 2131362798;

		public static final int RE_lianxiren = 2131361871;

		public static final int RL_all = 2131361853;

		public static final int RL_all_hotel = 2131361960;

		public static final int RL_cancel_dialog = 2131361846;

		public static final int RL_commit = 2131361885;

		public static final int RL_content = 2131361908;

		public static final int RL_delete = 2131361910;

		public static final int RL_dialog = 2131361890;

		public static final int RL_head = 2131361901;

		public static final int RL_hotel_info = 2131361824;

		public static final int RL_lianxiren_name = 2131361872;

		public static final int RL_lianxiren_phone = 2131361877;

		public static final int RL_mbottom = 2131363015;

		public static final int RL_mddle = 2131363012;

		public static final int RL_order_status = 2131361816;

		public static final int RL_ota = 2131361880;

		public static final int RL_pay = 2131362560;

		public static final int RL_room = 2131361857;

		public static final int RL_room_arrive_time = 2131361862;

		public static final int RL_ruzhuren = 2131361867;

		public static final int RL_select_arrive_time = 2131361887;

		public static final int RL_select_room_num = 2131361886;

		public static final int RL_success = 2131361897;

		public static final int RelativeLayout01 = 2131362176;

		public static final int RelativeLayout02 = 2131362178;

		public static final int RelativeLayout03 = 2131362181;

		public static final int RelativeLayout04 = 2131362184;

		public static final int RelativeLayout05 = 2131362187;

		public static final int RelativeLayoutContent = 2131362922;

		public static final int RelativeLayoutFollowTip = 2131362323;

		public static final int RelativeLayoutNoTip = 2131362330;

		public static final int RelativeLayoutRightIcon = 2131362320;

		public static final int RelativeLayoutShengList = 2131362404;

		public static final int RelativeLayoutShiList = 2131362407;

		public static final int RelativeLayoutUpdateDownload = 2131362796;

		public static final int RelativeLayoutXianList = 2131362410;

		public static final int RelativeLayout_Bank_back_three_ask = 2131362541;

		public static final int RelativeLayout_Bank_back_youxiaoqi_ask = 2131362537;

		public static final int RelativeLayout_all = 2131362520;

		public static final int RelativeLayout_all_tip_avaibale = 2131362550;

		public static final int RelativeLayout_all_tip_back_three = 2131362554;

		public static final int RelativeLayout_back_three = 2131362556;

		public static final int RelativeLayout_bank = 2131362528;

		public static final int RelativeLayout_name = 2131363001;

		public static final int RelativeLayout_order = 2131362521;

		public static final int RelativeLayout_tip_avaiable = 2131362552;

		public static final int SC_scrolview = 2131361854;

		public static final int SV_scroll = 2131362564;

		public static final int ScrollViewInfo = 2131361807;

		public static final int Scroll_vercial = 2131362031;

		public static final int TV_bootom_line = 2131361845;

		public static final int TV_cancel = 2131361902;

		public static final int TV_cancel_dialog_line = 2131361849;

		public static final int TV_cancel_dialog_line_v = 2131361850;

		public static final int TV_commit = 2131361892;

		public static final int TV_content = 2131361848;

		public static final int TV_daofu = 2131361894;

		public static final int TV_depert_and_arrive = 2131363013;

		public static final int TV_fanxian = 2131361896;

		public static final int TV_fly_date = 2131363014;

		public static final int TV_height = 2131361884;

		public static final int TV_hotel_arrive_time = 2131361832;

		public static final int TV_hotel_arrive_time_info = 2131361831;

		public static final int TV_hotel_checkin = 2131361826;

		public static final int TV_hotel_checkin_info = 2131361825;

		public static final int TV_hotel_checkout = 2131361828;

		public static final int TV_hotel_checkout_info = 2131361827;

		public static final int TV_hotel_days = 2131361856;

		public static final int TV_hotel_keren = 2131361834;

		public static final int TV_hotel_keren_info = 2131361833;

		public static final int TV_hotel_lianxiren = 2131361836;

		public static final int TV_hotel_lianxiren_info = 2131361835;

		public static final int TV_hotel_lianxiren_phone = 2131361838;

		public static final int TV_hotel_lianxiren_phone_info = 2131361837;

		public static final int TV_hotel_name = 2131361855;

		public static final int TV_hotel_order_amount = 2131361839;

		public static final int TV_hotel_order_amount_info = 2131361840;

		public static final int TV_hotel_order_fanxian = 2131361841;

		public static final int TV_hotel_status = 2131361914;

		public static final int TV_hotel_type = 2131361830;

		public static final int TV_hotel_type_info = 2131361829;

		public static final int TV_lianxiren_line = 2131361876;

		public static final int TV_line = 2131361909;

		public static final int TV_line1 = 2131362563;

		public static final int TV_line2 = 2131362569;

		public static final int TV_line_middle = 2131363011;

		public static final int TV_ok = 2131361904;

		public static final int TV_orderId = 2131363010;

		public static final int TV_orderId_des = 2131363009;

		public static final int TV_order_id = 2131361822;

		public static final int TV_order_id_info = 2131361821;

		public static final int TV_order_status = 2131361818;

		public static final int TV_order_status_info = 2131361817;

		public static final int TV_ota = 2131361881;

		public static final int TV_ota_call = 2131361883;

		public static final int TV_ota_call_info = 2131361882;

		public static final int TV_ota_name = 2131361820;

		public static final int TV_ota_name_info = 2131361819;

		public static final int TV_pay = 2131362562;

		public static final int TV_price = 2131361893;

		public static final int TV_price_des = 2131362574;

		public static final int TV_price_line = 2131362561;

		public static final int TV_problem = 2131362570;

		public static final int TV_promocode_2 = 2131362568;

		public static final int TV_promocode_des = 2131362565;

		public static final int TV_room_arrive_time = 2131361865;

		public static final int TV_room_arrive_time_info = 2131361863;

		public static final int TV_room_arrive_time_line = 2131361866;

		public static final int TV_room_line = 2131361861;

		public static final int TV_room_num = 2131361860;

		public static final int TV_room_num_info = 2131361858;

		public static final int TV_ruzhuren = 2131361868;

		public static final int TV_tip = 2131361906;

		public static final int TV_title = 2131361903;

		public static final int TV_top = 2131361899;

		public static final int TV_yanzhengma = 2131362382;

		public static final int TV_youhuima = 2131362573;

		public static final int TV_youhuima_time_out = 2131362575;

		public static final int TextViewAddress = 2131362924;

		public static final int TextViewArrive = 2131362980;

		public static final int TextViewArriveAirline = 2131362318;

		public static final int TextViewBili = 2131362799;

		public static final int TextViewBottomContent = 2131362465;

		public static final int TextViewContent = 2131362463;

		public static final int TextViewDate = 2131362920;

		public static final int TextViewDepart = 2131362979;

		public static final int TextViewDepartAirline = 2131362313;

		public static final int TextViewDepartArrive = 2131362939;

		public static final int TextViewDes = 2131362942;

		public static final int TextViewDis = 2131362981;

		public static final int TextViewMessageContent = 2131363031;

		public static final int TextViewMessageDate = 2131363032;

		public static final int TextViewMid = 2131362324;

		public static final int TextViewName = 2131362177;

		public static final int TextViewName2 = 2131362307;

		public static final int TextViewPAT = 2131362315;

		public static final int TextViewPAT_ = 2131362314;

		public static final int TextViewPDT = 2131362310;

		public static final int TextViewPDT_ = 2131362309;

		public static final int TextViewPeriod = 2131362186;

		public static final int TextViewPeriod_ = 2131362185;

		public static final int TextViewPhone = 2131363025;

		public static final int TextViewPrice = 2131362180;

		public static final int TextViewPrice_ = 2131362179;

		public static final int TextViewRAT = 2131362316;

		public static final int TextViewRAT_ = 2131362317;

		public static final int TextViewRDT = 2131362311;

		public static final int TextViewRDT_ = 2131362312;

		public static final int TextViewSheng = 2131362401;

		public static final int TextViewShengList = 2131362405;

		public static final int TextViewShi = 2131362402;

		public static final int TextViewShiList = 2131362408;

		public static final int TextViewState = 2131362308;

		public static final int TextViewStop = 2131362189;

		public static final int TextViewStop_ = 2131362188;

		public static final int TextViewTemp = 2131362943;

		public static final int TextViewTimes = 2131362940;

		public static final int TextViewTip = 2131362325;

		public static final int TextViewTitle = 2131362797;

		public static final int TextViewTitleDate = 2131362329;

		public static final int TextViewWorkingTime = 2131362183;

		public static final int TextViewWorkingTime_ = 2131362182;

		public static final int TextViewXian = 2131362403;

		public static final int TextViewXianList = 2131362411;

		public static final int TextView_Bank_Code = 2131362546;

		public static final int TextView_Bank_back_three = 2131362539;

		public static final int TextView_Bank_back_three_line = 2131362542;

		public static final int TextView_Bank_mobile_number = 2131362543;

		public static final int TextView_Bank_mobile_number_line = 2131362545;

		public static final int TextView_Bank_number = 2131362532;

		public static final int TextView_Bank_number_line = 2131362534;

		public static final int TextView_Bank_youxiaoqi = 2131362535;

		public static final int TextView_Bank_youxiaoqi_line = 2131362538;

		public static final int TextView_back_three_tip = 2131362557;

		public static final int TextView_bank = 2131362530;

		public static final int TextView_bank_abailble = 2131362553;

		public static final int TextView_bank_dis = 2131362529;

		public static final int TextView_bank_line = 2131362531;

		public static final int TextView_describle = 2131362549;

		public static final int TextView_order_id = 2131362525;

		public static final int TextView_order_id_ = 2131362524;

		public static final int TextView_order_ota = 2131362527;

		public static final int TextView_order_ota_ = 2131362526;

		public static final int TextView_order_status = 2131362523;

		public static final int TextView_order_status_ = 2131362522;

		public static final int TextView_select_city = 2131363026;

		public static final int WebViewWapPay = 2131362598;

		public static final int about = 2131362065;

		public static final int add = 2131362338;

		public static final int add_button_pass = 2131362898;

		public static final int add_new_pass = 2131362080;

		public static final int add_pass_button = 2131362901;

		public static final int add_pass_layout = 2131362900;

		public static final int add_passenger_button = 2131362899;

		public static final int add_root = 2131362337;

		public static final int address = 2131362944;

		public static final int address_other = 2131363000;

		public static final int address_other_label = 2131362999;

		public static final int address_select = 2131362998;

		public static final int address_select_label = 2131362997;

		public static final int address_updata_layout = 2131362996;

		public static final int addresses = 2131362947;

		public static final int addresses_root = 2131362946;

		public static final int adult_price = 2131362293;

		public static final int adult_price_info = 2131362294;

		public static final int again_pay_button = 2131362291;

		public static final int airline_phone = 2131362930;

		public static final int airport_bus = 2131362934;

		public static final int airport_gate = 2131362932;

		public static final int airport_phone = 2131362928;

		public static final int airport_track = 2131362936;

		public static final int alipay = 2131362371;

		public static final int alipay_detail = 2131362370;

		public static final int alipay_label = 2131362372;

		public static final int all_price = 2131362116;

		public static final int all_price_head = 2131362106;

		public static final int animation = 2131362762;

		public static final int apipay_user_name = 2131363037;

		public static final int apps_kxhotel = 2131362489;

		public static final int apps_kxplane = 2131362487;

		public static final int apps_kxtrain = 2131362491;

		public static final int around = 2131362776;

		public static final int around_items_root = 2131362009;

		public static final int arraw = 2131362851;

		public static final int arrive = 2131362091;

		public static final int arrive_airport = 2131362955;

		public static final int arrive_depart = 2131362109;

		public static final int arrive_root = 2131362090;

		public static final int arrive_station = 2131362896;

		public static final int arrive_time = 2131362092;

		public static final int arriveroot = 2131362761;

		public static final int arrow = 2131362036;

		public static final int arrow1 = 2131362206;

		public static final int arrow2 = 2131362208;

		public static final int arrow_rl = 2131362968;

		public static final int attractions = 2131362022;

		public static final int attractions_icon = 2131362023;

		public static final int attractions_text = 2131362024;

		public static final int back = 2131362083;

		public static final int back_calls_rl = 2131362832;

		public static final int back_calls_size_tv = 2131362834;

		public static final int back_calls_tv = 2131362833;

		public static final int bad_count = 2131362790;

		public static final int bad_label = 2131362784;

		public static final int bad_progress = 2131362787;

		public static final int bank = 2131362019;

		public static final int bank_icon = 2131362020;

		public static final int bank_text = 2131362021;

		public static final int banner = 2131362992;

		public static final int base_info_view = 2131362215;

		public static final int bg = 2131362803;

		public static final int book_hotel = 2131362098;

		public static final int booking = 2131362829;

		public static final int bottom = 2131361953;

		public static final int bottoms = 2131361800;

		public static final int button_layout = 2131362132;

		public static final int button_sub = 2131362136;

		public static final int buy_bg = 2131362100;

		public static final int buy_content = 2131362101;

		public static final int buy_ganhuoche = 2131362102;

		public static final int buy_root = 2131362099;

		public static final int buy_shuoming_btn = 2131362153;

		public static final int buy_tieyou = 2131362103;

		public static final int call_slider = 2131362769;

		public static final int call_view = 2131361915;

		public static final int callcustomer = 2131362580;

		public static final int callcustomer_icon = 2131362581;

		public static final int callcustomer_root = 2131362579;

		public static final int cancel = 2131361813;

		public static final int cancel_add = 2131362072;

		public static final int cancel_address = 2131362994;

		public static final int cancel_button = 2131362502;

		public static final int cancel_layout = 2131362993;

		public static final int cancel_pay_button = 2131362292;

		public static final int cardType = 2131362285;

		public static final int cardType_ll = 2131362417;

		public static final int card_num_tv = 2131362515;

		public static final int card_type_ga = 2131362165;

		public static final int card_type_ga_check = 2131362166;

		public static final int card_type_ga_layout = 2131362164;

		public static final int card_type_hkamp = 2131362420;

		public static final int card_type_hkamp_check = 2131362421;

		public static final int card_type_hvps = 2131362424;

		public static final int card_type_hvps_check = 2131362425;

		public static final int card_type_id = 2131362162;

		public static final int card_type_id_check = 2131362163;

		public static final int card_type_id_layout = 2131362161;

		public static final int card_type_ident = 2131362418;

		public static final int card_type_ident_check = 2131362419;

		public static final int card_type_militaryid = 2131362426;

		public static final int card_type_militaryid_check = 2131362427;

		public static final int card_type_mtps = 2131362422;

		public static final int card_type_mtps_check = 2131362423;

		public static final int card_type_other = 2131362428;

		public static final int card_type_other_check = 2131362429;

		public static final int card_type_passport = 2131362171;

		public static final int card_type_passport_check = 2131362172;

		public static final int card_type_passport_layout = 2131362170;

		public static final int card_type_tw = 2131362168;

		public static final int card_type_tw_check = 2131362169;

		public static final int card_type_tw_layout = 2131362167;

		public static final int care_plane_state = 2131362452;

		public static final int center_about = 2131362457;

		public static final int center_activity = 2131363046;

		public static final int center_activity_root = 2131363045;

		public static final int center_feedback = 2131362456;

		public static final int center_login = 2131363033;

		public static final int center_logined_root = 2131363034;

		public static final int center_logout = 2131362459;

		public static final int center_logout_root = 2131362458;

		public static final int center_more = 2131363049;

		public static final int center_other = 2131362455;

		public static final int center_safe = 2131362454;

		public static final int center_share = 2131362453;

		public static final int change = 2131362361;

		public static final int change_password = 2131362203;

		public static final int change_password_arrow = 2131363038;

		public static final int change_root = 2131362360;

		public static final int checi_message = 2131362107;

		public static final int checi_name = 2131362500;

		public static final int checi_time = 2131362108;

		public static final int check_date = 2131362094;

		public static final int check_item = 2131362510;

		public static final int check_layout = 2131362907;

		public static final int check_statment = 2131362908;

		public static final int child_price = 2131362295;

		public static final int child_price_info = 2131362296;

		public static final int cities_root = 2131362977;

		public static final int clear = 2131362062;

		public static final int close = 2131361986;

		public static final int co = 2131362972;

		public static final int codepay = 2131362374;

		public static final int codepay_detail = 2131362373;

		public static final int codepay_label = 2131362375;

		public static final int commit_title = 2131362357;

		public static final int contacts = 2131362066;

		public static final int contacts_input = 2131362226;

		public static final int contacts_name = 2131362223;

		public static final int contacts_name_input = 2131362228;

		public static final int contacts_name_label = 2131362227;

		public static final int contacts_number = 2131362224;

		public static final int contacts_number_input = 2131362231;

		public static final int contacts_number_label = 2131362230;

		public static final int contacts_phonenum = 2131362902;

		public static final int contacts_select = 2131362220;

		public static final int contacts_select_icon = 2131362221;

		public static final int contacts_select_root = 2131362219;

		public static final int contacts_show = 2131362222;

		public static final int content = 2131361919;

		public static final int content_bottom = 2131361933;

		public static final int content_root = 2131362057;

		public static final int count = 2131362839;

		public static final int count_load = 2131362883;

		public static final int creditcard = 2131362594;

		public static final int creditcard_list = 2131362597;

		public static final int custom_input_method = 2131362282;

		public static final int da = 2131362850;

		public static final int daodao_comment_description = 2131362791;

		public static final int daodao_comments = 2131362794;

		public static final int daodao_comments_content = 2131362793;

		public static final int daodao_logo = 2131362778;

		public static final int daodao_logo_root = 2131362777;

		public static final int daodao_more_comment = 2131362795;

		public static final int daodao_score = 2131362780;

		public static final int daodao_score_label = 2131362781;

		public static final int daodao_score_line = 2131362779;

		public static final int date = 2131362097;

		public static final int debitcard = 2131362595;

		public static final int debitcard_list = 2131362599;

		public static final int delete = 2131363030;

		public static final int delete_search_input = 2131362414;

		public static final int depart = 2131362088;

		public static final int depart_airport = 2131362954;

		public static final int depart_root = 2131362087;

		public static final int depart_station = 2131362892;

		public static final int depart_time = 2131362089;

		public static final int departroot = 2131362760;

		public static final int detail = 2131362197;

		public static final int detail_around_root = 2131361927;

		public static final int detail_comment_root = 2131361941;

		public static final int detail_description_root = 2131361930;

		public static final int detail_name_root = 2131361920;

		public static final int detail_photo = 2131361936;

		public static final int detail_photo_button = 2131361938;

		public static final int detail_photo_count = 2131361937;

		public static final int detail_photo_root = 2131361935;

		public static final int detail_root = 2131361934;

		public static final int detail_service_root = 2131361924;

		public static final int detail_title = 2131362356;

		public static final int dis = 2131362854;

		public static final int discount = 2131362948;

		public static final int driving = 2131362003;

		public static final int driving_icon = 2131362004;

		public static final int driving_text = 2131362005;

		public static final int edit = 2131363029;

		public static final int edit_pass_buton = 2131362512;

		public static final int edit_pass_layout = 2131362511;

		public static final int ensure_sumbit_order = 2131362105;

		public static final int entertainment = 2131362016;

		public static final int entertainment_icon = 2131362017;

		public static final int entertainment_text = 2131362018;

		public static final int error = 2131362576;

		public static final int error_tip_icon = 2131362577;

		public static final int error_tip_line = 2131362585;

		public static final int error_tip_phone_customer = 2131362583;

		public static final int error_tip_text = 2131362578;

		public static final int error_tip_time_customer = 2131362584;

		public static final int express_price = 2131362366;

		public static final int express_price_root = 2131362365;

		public static final int failed_pay_button = 2131362289;

		public static final int famale_button = 2131362434;

		public static final int famale_check = 2131362435;

		public static final int feedback = 2131362916;

		public static final int filter = 2131362121;

		public static final int filter_bg = 2131362855;

		public static final int filter_cancel = 2131362857;

		public static final int filter_co_items_content = 2131362963;

		public static final int filter_complete = 2131362965;

		public static final int filter_complete_root = 2131362964;

		public static final int filter_grade = 2131361971;

		public static final int filter_grade_icon = 2131361972;

		public static final int filter_grade_text = 2131361973;

		public static final int filter_more = 2131361974;

		public static final int filter_more_close = 2131362805;

		public static final int filter_more_icon = 2131361975;

		public static final int filter_more_text = 2131361976;

		public static final int filter_ok = 2131362858;

		public static final int filter_price = 2131361968;

		public static final int filter_price_icon = 2131361969;

		public static final int filter_price_text = 2131361970;

		public static final int filter_root = 2131362122;

		public static final int filter_timer_items_content = 2131362962;

		public static final int fl = 2131362466;

		public static final int flag = 2131362848;

		public static final int flightName = 2131363017;

		public static final int flightNo = 2131363016;

		public static final int flight_status_tip = 2131362983;

		public static final int fn_input = 2131362978;

		public static final int follow = 2131362064;

		public static final int followed_flight = 2131363043;

		public static final int food = 2131362010;

		public static final int food_icon = 2131362011;

		public static final int food_text = 2131362012;

		public static final int footer = 2131362516;

		public static final int forget_password = 2131362355;

		public static final int forgot_password = 2131362342;

		public static final int forgot_password_arrow = 2131362343;

		public static final int get_order_contacts = 2131362138;

		public static final int get_order_layout = 2131362137;

		public static final int global = 2131362196;

		public static final int google_count = 2131362788;

		public static final int google_label = 2131362782;

		public static final int google_progress = 2131362785;

		public static final int grade = 2131362775;

		public static final int groupon = 2131362773;

		public static final int head_line = 2131362856;

		public static final int header = 2131362082;

		public static final int header_ = 2131362190;

		public static final int header_contacts = 2131362336;

		public static final int header_content = 2131362558;

		public static final int header_layout = 2131362071;

		public static final int header_login = 2131362340;

		public static final int header_order = 2131362377;

		public static final int header_passenger = 2131362335;

		public static final int header_register = 2131362341;

		public static final int header_search = 2131362378;

		public static final int headertitle = 2131362328;

		public static final int history_label_root = 2131362886;

		public static final int history_list = 2131362887;

		public static final int history_root = 2131362885;

		public static final int hotel_address = 2131361923;

		public static final int hotel_address_button = 2131361943;

		public static final int hotel_around = 2131361929;

		public static final int hotel_around_label = 2131361928;

		public static final int hotel_banner = 2131362051;

		public static final int hotel_comment_button = 2131361942;

		public static final int hotel_description = 2131361932;

		public static final int hotel_description_label = 2131361931;

		public static final int hotel_details_activity_back_calls = 2131361949;

		public static final int hotel_location_around = 2131361998;

		public static final int hotel_location_around_icon = 2131361999;

		public static final int hotel_location_around_text = 2131362000;

		public static final int hotel_location_hotel = 2131361992;

		public static final int hotel_location_hotel_icon = 2131361993;

		public static final int hotel_location_hotel_text = 2131361994;

		public static final int hotel_location_my = 2131361989;

		public static final int hotel_location_my_icon = 2131361990;

		public static final int hotel_location_my_text = 2131361991;

		public static final int hotel_location_navigation = 2131361995;

		public static final int hotel_location_navigation_icon = 2131361996;

		public static final int hotel_location_navigation_text = 2131361997;

		public static final int hotel_name = 2131361922;

		public static final int hotel_name_button = 2131361939;

		public static final int hotel_name_label = 2131361921;

		public static final int hotel_service = 2131361926;

		public static final int hotel_service_label = 2131361925;

		public static final int huoche_banner = 2131362888;

		public static final int huoche_call = 2131362917;

		public static final int huoche_center_act = 2131362910;

		public static final int huocheceter_act_button = 2131362911;

		public static final int iamge_arrow = 2131362894;

		public static final int icon = 2131361796;

		public static final int icon1 = 2131363040;

		public static final int icon2 = 2131363042;

		public static final int icon3 = 2131363044;

		public static final int icon_ = 2131362352;

		public static final int icon_layout = 2131363018;

		public static final int icon_pay_state = 2131363019;

		public static final int image = 2131362770;

		public static final int imageViewIcon = 2131361809;

		public static final int image_pager = 2131361950;

		public static final int info = 2131362395;

		public static final int info1 = 2131362956;

		public static final int info11 = 2131362957;

		public static final int info14 = 2131362958;

		public static final int info2 = 2131362959;

		public static final int info21 = 2131362960;

		public static final int info22 = 2131362961;

		public static final int infos = 2131363041;

		public static final int input = 2131362054;

		public static final int input_cities = 2131362255;

		public static final int input_content = 2131362592;

		public static final int input_date = 2131362884;

		public static final int input_root = 2131362037;

		public static final int input_title = 2131362591;

		public static final int insurance = 2131362283;

		public static final int insuranceInfo = 2131362436;

		public static final int insuranceInfo_btn = 2131362431;

		public static final int insurance_button = 2131362904;

		public static final int insurance_id = 2131363005;

		public static final int insurance_layout = 2131362903;

		public static final int insurance_ll = 2131362430;

		public static final int insurance_price = 2131362115;

		public static final int insurance_price_layout = 2131362114;

		public static final int insurance_text = 2131362905;

		public static final int insurance_tips = 2131362437;

		public static final int insurance_two = 2131362156;

		public static final int insurance_two_check = 2131362157;

		public static final int insurance_two_layout = 2131362155;

		public static final int insurance_zero = 2131362159;

		public static final int insurance_zero_check = 2131362160;

		public static final int insurance_zero_layout = 2131362158;

		public static final int insure_add = 2131362073;

		public static final int is_dis_tip = 2131362244;

		public static final int is_receiver = 2131362232;

		public static final int is_save = 2131362251;

		public static final int is_show_password = 2131362202;

		public static final int isshared = 2131362971;

		public static final int item = 2131362966;

		public static final int item_arrive_time = 2131362987;

		public static final int item_co = 2131362985;

		public static final int item_date = 2131362989;

		public static final int item_date_name = 2131362988;

		public static final int item_depart_time = 2131362986;

		public static final int item_fn = 2131362984;

		public static final int items = 2131362967;

		public static final int iv = 2131362451;

		public static final int iv_hotel = 2131362490;

		public static final int iv_huoche = 2131362492;

		public static final int iv_plane = 2131362488;

		public static final int quavitiaBaoDian = 2131361798;

		public static final int quavitiaBaoDianVersion = 2131361799;

		public static final int quavitiaInfor = 2131361808;

		public static final int quavitiaInforLinear = 2131361810;

		public static final int quavitiaSina = 2131361803;

		public static final int quavitia_logo = 2131362025;

		public static final int label = 2131363006;

		public static final int layout_arrow = 2131362496;

		public static final int layout_check = 2131362906;

		public static final int layout_price_state = 2131362497;

		public static final int layout_refundfee = 2131362145;

		public static final int lbg = 2131362469;

		public static final int left_content = 2131362029;

		public static final int left_date = 2131362095;

		public static final int lianxiren_info = 2131361873;

		public static final int lianxiren_phone_info = 2131361878;

		public static final int licon = 2131362470;

		public static final int line = 2131362059;

		public static final int line1 = 2131362229;

		public static final int line2 = 2131362257;

		public static final int line3 = 2131362260;

		public static final int line_ = 2131362353;

		public static final int line_layout = 2131362995;

		public static final int line_point_bg = 2131362085;

		public static final int line_points = 2131362086;

		public static final int liner = 2131361797;

		public static final int listView = 2131362653;

		public static final int lists = 2131361957;

		public static final int load_grouponlist_root = 2131361947;

		public static final int load_more = 2131362812;

		public static final int load_more_anim = 2131362811;

		public static final int load_ota_progress_root = 2131362305;

		public static final int load_roomlist_progress_root = 2131361946;

		public static final int load_roomlist_root = 2131361948;

		public static final int log = 2131361814;

		public static final int login = 2131362344;

		public static final int logout = 2131363050;

		public static final int ltext = 2131362471;

		public static final int main_content = 2131362030;

		public static final int main_menu = 2131362027;

		public static final int male_button = 2131362432;

		public static final int male_check = 2131362433;

		public static final int map = 2131361985;

		public static final int map_null_tip = 2131361955;

		public static final int maps = 2131361954;

		public static final int message_center = 2131362915;

		public static final int message_layout = 2131362287;

		public static final int message_pass_layout = 2131362139;

		public static final int mid = 2131362468;

		public static final int moderate_count = 2131362789;

		public static final int moderate_label = 2131362783;

		public static final int moderate_progress = 2131362786;

		public static final int moreApp = 2131361802;

		public static final int my_promo_code = 2131363048;

		public static final int my_promo_code_root = 2131363047;

		public static final int name = 2131362772;

		public static final int name1 = 2131362835;

		public static final int name2 = 2131362836;

		public static final int name3 = 2131362837;

		public static final int name_help = 2131362265;

		public static final int name_message = 2131362111;

		public static final int name_tv = 2131362513;

		public static final int names = 2131362771;

		public static final int names_line = 2131362838;

		public static final int navigation_items_root = 2131362002;

		public static final int no_tip = 2131362061;

		public static final int no_tip_root = 2131362256;

		public static final int null_tip = 2131361916;

		public static final int null_tip_icon = 2131361917;

		public static final int null_tip_text = 2131361918;

		public static final int number = 2131362945;

		public static final int number_delete = 2131362271;

		public static final int obg1 = 2131362483;

		public static final int obg2 = 2131362477;

		public static final int obg3 = 2131362480;

		public static final int oicon1 = 2131362484;

		public static final int oicon2 = 2131362478;

		public static final int oicon3 = 2131362481;

		public static final int ok = 2131361815;

		public static final int ok_line = 2131362211;

		public static final int ok_root = 2131362210;

		public static final int old_password = 2131362199;

		public static final int old_password_label = 2131362198;

		public static final int oline = 2131362475;

		public static final int open_search = 2131362415;

		public static final int order_all_layout = 2131362127;

		public static final int order_amount_label = 2131362518;

		public static final int order_amount_ldys = 2131362519;

		public static final int order_arrivetime = 2131362120;

		public static final int order_back_layout = 2131362133;

		public static final int order_date = 2131362499;

		public static final int order_departtime = 2131362118;

		public static final int order_huoche_ticket = 2131362912;

		public static final int order_id = 2131362126;

		public static final int order_id_layout = 2131362125;

		public static final int order_id_root = 2131362949;

		public static final int order_id_text = 2131363021;

		public static final int order_list = 2131362151;

		public static final int order_price = 2131362128;

		public static final int order_price_detail = 2131362254;

		public static final int order_price_detail_open = 2131362253;

		public static final int order_price_detail_root = 2131362252;

		public static final int order_return_rl = 2131362447;

		public static final int order_return_ticket = 2131362448;

		public static final int order_return_tips = 2131362450;

		public static final int order_root = 2131362379;

		public static final int order_state = 2131362498;

		public static final int order_status = 2131362950;

		public static final int order_status_layout = 2131362129;

		public static final int order_status_text = 2131362130;

		public static final int order_time = 2131362119;

		public static final int order_top_layout = 2131362154;

		public static final int orderid_layout = 2131363020;

		public static final int orders = 2131363039;

		public static final int os = 2131362476;

		public static final int ota = 2131362299;

		public static final int ota_infos = 2131362300;

		public static final int ota_infos1 = 2131362301;

		public static final int ota_infos2 = 2131362302;

		public static final int ota_infos3 = 2131362303;

		public static final int ota_infos4 = 2131362304;

		public static final int otas = 2131362974;

		public static final int otas_root = 2131362973;

		public static final int otext1 = 2131362485;

		public static final int otext2 = 2131362479;

		public static final int otext3 = 2131362482;

		public static final int other = 2131363007;

		public static final int pager = 2131362191;

		public static final int pager_title_strip = 2131362192;

		public static final int pass_card = 2131362507;

		public static final int pass_card_tv = 2131362494;

		public static final int pass_card_type = 2131362514;

		public static final int pass_instance_tv = 2131362495;

		public static final int pass_list = 2131362081;

		public static final int pass_mess_tv = 2131362493;

		public static final int pass_name = 2131362506;

		public static final int passenger_add = 2131362218;

		public static final int passenger_birthday = 2131362276;

		public static final int passenger_birthday_label = 2131362277;

		public static final int passenger_birthday_root = 2131362275;

		public static final int passenger_card_number = 2131362270;

		public static final int passenger_card_number_label = 2131362269;

		public static final int passenger_card_type = 2131362267;

		public static final int passenger_card_type_label = 2131362268;

		public static final int passenger_cardid = 2131362505;

		public static final int passenger_count = 2131362214;

		public static final int passenger_description = 2131363002;

		public static final int passenger_insurance = 2131362279;

		public static final int passenger_insurance_arrow = 2131362281;

		public static final int passenger_insurance_label = 2131362280;

		public static final int passenger_insurance_root = 2131362278;

		public static final int passenger_layout = 2131362501;

		public static final int passenger_list = 2131362144;

		public static final int passenger_list_mess = 2131362110;

		public static final int passenger_name = 2131362075;

		public static final int passenger_name_label = 2131362074;

		public static final int passenger_name_tip = 2131362386;

		public static final int passenger_num = 2131362079;

		public static final int passenger_num_label = 2131362078;

		public static final int passenger_number = 2131363003;

		public static final int passenger_seat = 2131362503;

		public static final int passenger_select = 2131362216;

		public static final int passenger_sex = 2131362273;

		public static final int passenger_sex_label = 2131362274;

		public static final int passenger_sex_root = 2131362272;

		public static final int passenger_type = 2131362266;

		public static final int passenger_type_button = 2131362077;

		public static final int passenger_type_label = 2131362076;

		public static final int passengers = 2131362217;

		public static final int password = 2131362201;

		public static final int password_label = 2131362200;

		public static final int pay_cancel = 2131362376;

		public static final int pay_card = 2131362604;

		public static final int pay_card_content = 2131362605;

		public static final int pay_content = 2131362607;

		public static final int pay_detail = 2131362369;

		public static final int pay_open = 2131362368;

		public static final int pay_root = 2131362367;

		public static final int pay_tip = 2131362358;

		public static final int pay_tip_tv = 2131362359;

		public static final int pay_title = 2131362606;

		public static final int pay_way_root = 2131362601;

		public static final int pd = 2131362297;

		public static final int pd_info = 2131362298;

		public static final int phone_message = 2131362112;

		public static final int plane_call = 2131362918;

		public static final int plane_icon = 2131362849;

		public static final int price = 2131362462;

		public static final int price_all_text = 2131362134;

		public static final int price_card_type = 2131362504;

		public static final int price_date_root = 2131362306;

		public static final int price_detail_show = 2131362212;

		public static final int price_detail_show_icon = 2131362213;

		public static final int price_label = 2131362853;

		public static final int price_rl = 2131362969;

		public static final int price_root = 2131362852;

		public static final int price_seat = 2131362897;

		public static final int price_slider = 2131362828;

		public static final int price_ticke = 2131362890;

		public static final int price_tv = 2131362249;

		public static final int prices = 2131362830;

		public static final int progress = 2131362508;

		public static final int progress_bar_parent = 2131362699;

		public static final int progresslabel = 2131362509;

		public static final int pull_to_refresh_image = 2131362724;

		public static final int pull_to_refresh_progress = 2131362723;

		public static final int pull_to_refresh_text = 2131362725;

		public static final int pull_to_refresh_updated_at = 2131362726;

		public static final int rbg = 2131362472;

		public static final int rebutton_root = 2131362586;

		public static final int receiver_address = 2131362248;

		public static final int receiver_id = 2131362363;

		public static final int receiver_name = 2131362246;

		public static final int receiver_name_input = 2131362235;

		public static final int receiver_name_label = 2131362234;

		public static final int receiver_number = 2131362247;

		public static final int receiver_number_input = 2131362237;

		public static final int receiver_number_label = 2131362236;

		public static final int receiver_otaddress_input = 2131362241;

		public static final int receiver_otaddress_label = 2131362240;

		public static final int receiver_price = 2131362242;

		public static final int receiver_price_label = 2131362243;

		public static final int receiver_price_show = 2131362250;

		public static final int receiver_root = 2131362362;

		public static final int receiver_show = 2131362245;

		public static final int receiver_ssq_input = 2131362238;

		public static final int receiver_ssq_label = 2131362239;

		public static final int receiver_tel = 2131362364;

		public static final int receivers = 2131362233;

		public static final int reference_route = 2131362461;

		public static final int refundfee_cost = 2131362135;

		public static final int register_failed = 2131362350;

		public static final int register_success = 2131362345;

		public static final int relativeLayout = 2131361794;

		public static final int relativeLayoutBoss = 2131361792;

		public static final int relativeLyout = 2131361795;

		public static final int result = 2131362347;

		public static final int result_ = 2131362351;

		public static final int result_list = 2131361907;

		public static final int result_list_root = 2131362339;

		public static final int result_root = 2131362346;

		public static final int result_tip = 2131362348;

		public static final int result_tip_ = 2131362354;

		public static final int ricon = 2131362473;

		public static final int right_date = 2131362096;

		public static final int right_tip = 2131362982;

		public static final int root = 2131362826;

		public static final int root_scroll = 2131362028;

		public static final int round_background = 2131362034;

		public static final int round_icon = 2131362035;

		public static final int rtext = 2131362474;

		public static final int safe_1 = 2131362387;

		public static final int safe_2 = 2131362388;

		public static final int safe_3 = 2131362389;

		public static final int safe_4 = 2131362390;

		public static final int safe_5 = 2131362391;

		public static final int safe_6 = 2131362392;

		public static final int safe_7 = 2131362393;

		public static final int safe_8 = 2131362394;

		public static final int safe_tip_icon = 2131362991;

		public static final int score = 2131362774;

		public static final int search = 2131362385;

		public static final int search_button = 2131362049;

		public static final int search_button_root = 2131362048;

		public static final int search_flight = 2131362349;

		public static final int search_input = 2131362053;

		public static final int search_list = 2131362056;

		public static final int search_ok = 2131362413;

		public static final int search_root = 2131362380;

		public static final int search_text = 2131362652;

		public static final int seat = 2131362882;

		public static final int section = 2131362648;

		public static final int select = 2131363028;

		public static final int select_city_button = 2131362039;

		public static final int select_city_label = 2131362040;

		public static final int select_city_root = 2131362038;

		public static final int select_date_button = 2131361945;

		public static final int select_date_label = 2131362041;

		public static final int select_date_root = 2131361944;

		public static final int select_keyword_button = 2131362043;

		public static final int select_keyword_label = 2131362044;

		public static final int select_keyword_root = 2131362042;

		public static final int select_price_button = 2131362046;

		public static final int select_price_label = 2131362047;

		public static final int select_price_root = 2131362045;

		public static final int select_root = 2131363027;

		public static final int selector = 2131362193;

		public static final int service = 2131361940;

		public static final int set_password = 2131362445;

		public static final int sex = 2131362284;

		public static final int sex_ll = 2131362438;

		public static final int shake = 2131362033;

		public static final int shake_background = 2131362032;

		public static final int shapeRelativeLayout = 2131361804;

		public static final int share = 2131362063;

		public static final int share_other = 2131362486;

		public static final int share_umeng = 2131362914;

		public static final int shipping = 2131362013;

		public static final int shipping_icon = 2131362014;

		public static final int shipping_text = 2131362015;

		public static final int show_alert = 2131363023;

		public static final int show_alert_message = 2131362449;

		public static final int show_layout = 2131362290;

		public static final int show_main_content = 2131362052;

		public static final int show_train_message_1 = 2131362173;

		public static final int show_train_message_2 = 2131362174;

		public static final int show_train_message_3 = 2131362175;

		public static final int slideBar = 2131362654;

		public static final int some_layout = 2131362446;

		public static final int sort = 2131361965;

		public static final int sort_date = 2131362259;

		public static final int sort_icon = 2131361966;

		public static final int sort_item_close = 2131361978;

		public static final int sort_item_root = 2131361977;

		public static final int sort_none = 2131362823;

		public static final int sort_none_icon = 2131362825;

		public static final int sort_none_text = 2131362824;

		public static final int sort_praise = 2131362820;

		public static final int sort_praise_icon = 2131362822;

		public static final int sort_praise_text = 2131362821;

		public static final int sort_price = 2131362258;

		public static final int sort_price_asc = 2131362814;

		public static final int sort_price_asc_icon = 2131362816;

		public static final int sort_price_asc_text = 2131362815;

		public static final int sort_price_desc = 2131362817;

		public static final int sort_price_desc_icon = 2131362819;

		public static final int sort_price_desc_text = 2131362818;

		public static final int sort_root = 2131361964;

		public static final int sort_text = 2131361967;

		public static final int status = 2131362970;

		public static final int stop = 2131362951;

		public static final int stop_name = 2131362952;

		public static final int sub = 2131362831;

		public static final int submit_order = 2131362891;

		public static final int submit_ticket_bottom_layout = 2131362152;

		public static final int sucess_message = 2131363022;

		public static final int sucess_pay_button = 2131362288;

		public static final int suggestion_list = 2131362060;

		public static final int swapcity = 2131362759;

		public static final int tab_selector = 2131362596;

		public static final int tabbar = 2131362123;

		public static final int tabbar_filter = 2131361980;

		public static final int tabbar_filter_grade = 2131361982;

		public static final int tabbar_filter_grade_item = 2131362802;

		public static final int tabbar_filter_more_bg = 2131362827;

		public static final int tabbar_filter_more_buttons = 2131362807;

		public static final int tabbar_filter_more_buttons_cancel = 2131362808;

		public static final int tabbar_filter_more_buttons_ok = 2131362809;

		public static final int tabbar_filter_more_content = 2131362810;

		public static final int tabbar_filter_more_title_view = 2131362806;

		public static final int tabbar_filter_more_view = 2131361984;

		public static final int tabbar_filter_price = 2131361981;

		public static final int tabbar_lines = 2131362124;

		public static final int tabbar_operator = 2131361979;

		public static final int tabbar_order = 2131362117;

		public static final int tabbar_root = 2131361988;

		public static final int tabbar_root_bg = 2131362001;

		public static final int tabbar_root_bottom = 2131361987;

		public static final int tabbar_sort = 2131361983;

		public static final int tabbar_sort_items = 2131362813;

		public static final int tabfn = 2131362976;

		public static final int tabs = 2131362593;

		public static final int tabsearch = 2131362975;

		public static final int text = 2131362804;

		public static final int ticket_id = 2131363004;

		public static final int ticket_price = 2131362113;

		public static final int ticket_price_layout = 2131362889;

		public static final int time = 2131362093;

		public static final int time_author = 2131362792;

		public static final int timeout_text = 2131362131;

		public static final int timetable = 2131362084;

		public static final int timetable_arrive_time = 2131362845;

		public static final int timetable_bg = 2131362840;

		public static final int timetable_depart_time = 2131362846;

		public static final int timetable_labels = 2131362842;

		public static final int timetable_list = 2131362843;

		public static final int timetable_name = 2131362844;

		public static final int timetable_root = 2131362104;

		public static final int timetable_stay_time = 2131362847;

		public static final int timetable_title = 2131362841;

		public static final int tip = 2131362331;

		public static final int tips = 2131362582;

		public static final int title = 2131361812;

		public static final int title1 = 2131362205;

		public static final int title2 = 2131362207;

		public static final int title3 = 2131362209;

		public static final int title_line = 2131363008;

		public static final int title_view = 2131361793;

		public static final int title_view_hotel_back = 2131362026;

		public static final int to_icon = 2131362953;

		public static final int touch_select = 2131362055;

		public static final int train_button = 2131362913;

		public static final int train_number = 2131362893;

		public static final int train_time = 2131362895;

		public static final int train_week = 2131362909;

		public static final int travel_banner = 2131362467;

		public static final int tuan_and_all = 2131361958;

		public static final int tuan_content_bottom = 2131361963;

		public static final int tuan_content_top = 2131361962;

		public static final int tuan_home_icon = 2131361961;

		public static final int tuan_left = 2131361951;

		public static final int tuan_right = 2131361952;

		public static final int tuan_search = 2131362050;

		public static final int tuan_tuan_content = 2131361959;

		public static final int tv_checi_port = 2131362141;

		public static final int tv_contacts_name = 2131362146;

		public static final int tv_contacts_phone = 2131362147;

		public static final int tv_cost_all = 2131362150;

		public static final int tv_cost_baoxian = 2131362149;

		public static final int tv_cost_chefei = 2131362148;

		public static final int tv_date_time = 2131362142;

		public static final int tv_message = 2131362140;

		public static final int tv_seat_checi = 2131362143;

		public static final int twotextview = 2131361801;

		public static final int type = 2131362286;

		public static final int type_adult = 2131362440;

		public static final int type_adult_check = 2131362441;

		public static final int type_arrive = 2131362861;

		public static final int type_buttons = 2131362058;

		public static final int type_child = 2131362442;

		public static final int type_child_check = 2131362443;

		public static final int type_depart = 2131362862;

		public static final int type_gd = 2131362874;

		public static final int type_gd_icon = 2131362875;

		public static final int type_k = 2131362878;

		public static final int type_k_icon = 2131362879;

		public static final int type_ll = 2131362439;

		public static final int type_none = 2131362864;

		public static final int type_none_icon = 2131362865;

		public static final int type_other = 2131362880;

		public static final int type_other_icon = 2131362881;

		public static final int type_sw = 2131362867;

		public static final int type_sw_icon = 2131362868;

		public static final int type_t = 2131362876;

		public static final int type_t_icon = 2131362877;

		public static final int type_type = 2131362860;

		public static final int type_type_content = 2131362863;

		public static final int type_type_content_time = 2131362866;

		public static final int type_type_content_type = 2131362873;

		public static final int type_ws = 2131362871;

		public static final int type_ws_icon = 2131362872;

		public static final int type_xw = 2131362869;

		public static final int type_xw_icon = 2131362870;

		public static final int types = 2131362859;

		public static final int umeng_common_notification = 2131362613;

		public static final int umeng_common_notification_controller = 2131362610;

		public static final int umeng_common_progress_bar = 2131362615;

		public static final int umeng_common_progress_text = 2131362609;

		public static final int umeng_common_rich_notification_cancel = 2131362612;

		public static final int umeng_common_rich_notification_continue = 2131362611;

		public static final int umeng_common_title = 2131362614;

		public static final int umeng_fb_back = 2131362617;

		public static final int umeng_fb_contact_header = 2131362616;

		public static final int umeng_fb_contact_info = 2131362619;

		public static final int umeng_fb_contact_update_at = 2131362620;

		public static final int umeng_fb_conversation_contact_entry = 2131362622;

		public static final int umeng_fb_conversation_header = 2131362621;

		public static final int umeng_fb_conversation_list_wrapper = 2131362623;

		public static final int umeng_fb_conversation_umeng_logo = 2131362628;

		public static final int umeng_fb_list_reply_header = 2131362629;

		public static final int umeng_fb_reply_content = 2131362626;

		public static final int umeng_fb_reply_content_wrapper = 2131362625;

		public static final int umeng_fb_reply_date = 2131362630;

		public static final int umeng_fb_reply_list = 2131362624;

		public static final int umeng_fb_save = 2131362618;

		public static final int umeng_fb_send = 2131362627;

		public static final int umeng_socialize_action_comment_im = 2131362633;

		public static final int umeng_socialize_action_comment_tv = 2131362634;

		public static final int umeng_socialize_action_like_tv = 2131362638;

		public static final int umeng_socialize_action_pv_im = 2131362646;

		public static final int umeng_socialize_action_pv_tv = 2131362647;

		public static final int umeng_socialize_action_share_im = 2131362641;

		public static final int umeng_socialize_action_share_tv = 2131362642;

		public static final int umeng_socialize_action_user_center_im = 2131362644;

		public static final int umeng_socialize_action_user_center_tv = 2131362645;

		public static final int umeng_socialize_alert_body = 2131362657;

		public static final int umeng_socialize_alert_button = 2131362659;

		public static final int umeng_socialize_alert_footer = 2131362658;

		public static final int umeng_socialize_avatar_imv = 2131362649;

		public static final int umeng_socialize_bind_cancel = 2131362666;

		public static final int umeng_socialize_bind_douban = 2131362664;

		public static final int umeng_socialize_bind_no_tip = 2131362665;

		public static final int umeng_socialize_bind_qzone = 2131362660;

		public static final int umeng_socialize_bind_renren = 2131362663;

		public static final int umeng_socialize_bind_sina = 2131362662;

		public static final int umeng_socialize_bind_tel = 2131362661;

		public static final int umeng_socialize_comment_avatar = 2131362669;

		public static final int umeng_socialize_comment_bt = 2131362632;

		public static final int umeng_socialize_comment_item = 2131362667;

		public static final int umeng_socialize_comment_item_content = 2131362671;

		public static final int umeng_socialize_comment_item_has_location = 2131362673;

		public static final int umeng_socialize_comment_item_name = 2131362670;

		public static final int umeng_socialize_comment_item_profile_gp = 2131362668;

		public static final int umeng_socialize_comment_item_time = 2131362672;

		public static final int umeng_socialize_comment_list = 2131362683;

		public static final int umeng_socialize_comment_list_progress = 2131362684;

		public static final int umeng_socialize_comment_more_root = 2131362677;

		public static final int umeng_socialize_comment_write = 2131362682;

		public static final int umeng_socialize_content = 2131362678;

		public static final int umeng_socialize_divider = 2131362752;

		public static final int umeng_socialize_first_area = 2131362688;

		public static final int umeng_socialize_first_area_title = 2131362687;

		public static final int umeng_socialize_follow = 2131362696;

		public static final int umeng_socialize_follow_check = 2131362697;

		public static final int umeng_socialize_follow_layout = 2131362715;

		public static final int umeng_socialize_full_alert_dialog_divider = 2131362694;

		public static final int umeng_socialize_full_alert_dialog_item_icon = 2131362691;

		public static final int umeng_socialize_full_alert_dialog_item_status = 2131362693;

		public static final int umeng_socialize_full_alert_dialog_item_text = 2131362692;

		public static final int umeng_socialize_funcation_area = 2131362631;

		public static final int umeng_socialize_ic = 2131362740;

		public static final int umeng_socialize_icon = 2131362749;

		public static final int umeng_socialize_info = 2131362676;

		public static final int umeng_socialize_like_bt = 2131362635;

		public static final int umeng_socialize_like_bt_progress = 2131362639;

		public static final int umeng_socialize_like_bt_show = 2131362636;

		public static final int umeng_socialize_like_icon = 2131362637;

		public static final int umeng_socialize_line_edit = 2131362681;

		public static final int umeng_socialize_line_serach = 2131362651;

		public static final int umeng_socialize_load_error = 2131362738;

		public static final int umeng_socialize_location_ic = 2131362705;

		public static final int umeng_socialize_location_progressbar = 2131362706;

		public static final int umeng_socialize_loginAddr = 2131362745;

		public static final int umeng_socialize_loginButton = 2131362744;

		public static final int umeng_socialize_loginNm = 2131362742;

		public static final int umeng_socialize_login_switch = 2131362743;

		public static final int umeng_socialize_map = 2131362674;

		public static final int umeng_socialize_map_invisable = 2131362675;

		public static final int umeng_socialize_msg = 2131362750;

		public static final int umeng_socialize_pb = 2131362680;

		public static final int umeng_socialize_post_comment_bottom_area = 2131362701;

		public static final int umeng_socialize_post_comment_edittext = 2131362708;

		public static final int umeng_socialize_post_comment_fetch_img = 2131362702;

		public static final int umeng_socialize_post_comment_location = 2131362703;

		public static final int umeng_socialize_post_comment_previewImg = 2131362704;

		public static final int umeng_socialize_post_comment_titlebar = 2131362700;

		public static final int umeng_socialize_post_cws_ic = 2131362709;

		public static final int umeng_socialize_post_cws_selected = 2131362710;

		public static final int umeng_socialize_post_fetch_image = 2131362714;

		public static final int umeng_socialize_post_ws_area = 2131362707;

		public static final int umeng_socialize_progress = 2131362655;

		public static final int umeng_socialize_second_area = 2131362690;

		public static final int umeng_socialize_second_area_title = 2131362689;

		public static final int umeng_socialize_share_area = 2131362746;

		public static final int umeng_socialize_share_at = 2131362717;

		public static final int umeng_socialize_share_bottom_area = 2131362713;

		public static final int umeng_socialize_share_bt = 2131362640;

		public static final int umeng_socialize_share_config_area = 2131362748;

		public static final int umeng_socialize_share_edittext = 2131362721;

		public static final int umeng_socialize_share_location = 2131362716;

		public static final int umeng_socialize_share_previewImg = 2131362718;

		public static final int umeng_socialize_share_previewImg_progressbar = 2131362720;

		public static final int umeng_socialize_share_previewImg_remove = 2131362719;

		public static final int umeng_socialize_share_root = 2131362711;

		public static final int umeng_socialize_share_titlebar = 2131362712;

		public static final int umeng_socialize_share_tv = 2131362747;

		public static final int umeng_socialize_share_word_num = 2131362722;

		public static final int umeng_socialize_shareboard_image = 2131362727;

		public static final int umeng_socialize_shareboard_pltform_name = 2131362728;

		public static final int umeng_socialize_spinner_img = 2131362729;

		public static final int umeng_socialize_spinner_txt = 2131362730;

		public static final int umeng_socialize_text = 2131362679;

		public static final int umeng_socialize_text_view = 2131362650;

		public static final int umeng_socialize_tipinfo = 2131362656;

		public static final int umeng_socialize_title = 2131362685;

		public static final int umeng_socialize_title_bar_leftBt = 2131362731;

		public static final int umeng_socialize_title_bar_middleTv = 2131362732;

		public static final int umeng_socialize_title_bar_middle_tab = 2131362733;

		public static final int umeng_socialize_title_bar_rightBt = 2131362736;

		public static final int umeng_socialize_title_bar_rightBt_progress = 2131362737;

		public static final int umeng_socialize_title_middle_left = 2131362734;

		public static final int umeng_socialize_title_middle_right = 2131362735;

		public static final int umeng_socialize_title_tv = 2131362741;

		public static final int umeng_socialize_titlebar = 2131362695;

		public static final int umeng_socialize_toggle = 2131362751;

		public static final int umeng_socialize_ucenter_info = 2131362739;

		public static final int umeng_socialize_user_center_bt = 2131362643;

		public static final int umeng_update_content = 2131362755;

		public static final int umeng_update_id_cancel = 2131362757;

		public static final int umeng_update_id_close = 2131362754;

		public static final int umeng_update_id_ignore = 2131362758;

		public static final int umeng_update_id_ok = 2131362756;

		public static final int umeng_update_wifi_indicator = 2131362753;

		public static final int umeng_xp_ScrollView = 2131362686;

		public static final int ump_pay_root = 2131362603;

		public static final int uname = 2131362333;

		public static final int uname_label = 2131362332;

		public static final int user_back_content_tv = 2131362067;

		public static final int user_back_show_im = 2131362068;

		public static final int user_back_start_open = 2131362069;

		public static final int user_icon = 2131363035;

		public static final int user_uname = 2131363036;

		public static final int veiw_hotel_back_calls_des = 2131362766;

		public static final int veiw_hotel_back_calls_size = 2131362765;

		public static final int verificaion = 2131362334;

		public static final int verificaion_label = 2131362444;

		public static final int version = 2131362919;

		public static final int view_hotel_back_calls_bg = 2131362763;

		public static final int view_hotel_back_calls_call_phone = 2131362767;

		public static final int view_hotel_back_calls_content = 2131362764;

		public static final int view_hotel_back_calls_other_booking = 2131362768;

		public static final int walk = 2131362006;

		public static final int walk_icon = 2131362007;

		public static final int walk_text = 2131362008;

		public static final int weather = 2131362926;

		public static final int webView = 2131362698;

		public static final int webwiew = 2131362070;

		public static final int xlistview_footer_content = 2131363051;

		public static final int xlistview_footer_hint_textview = 2131363053;

		public static final int xlistview_footer_progressbar = 2131363052;

		public static final int xlistview_header_arrow = 2131363058;

		public static final int xlistview_header_content = 2131363054;

		public static final int xlistview_header_hint_textview = 2131363056;

		public static final int xlistview_header_progressbar = 2131363059;

		public static final int xlistview_header_text = 2131363055;

		public static final int xlistview_header_time = 2131363057;
	}

	public static final class string {
		public static final int Cancel = 2131230999;

		public static final int Ensure = 2131230998;

		public static final int UMAppUpdate = 2131231110;

		public static final int UMBreak_Network = 2131231102;

		public static final int UMDialog_InstallAPK = 2131231114;

		public static final int UMGprsCondition = 2131231108;

		public static final int UMIgnore = 2131231112;

		public static final int UMNewVersion = 2131231104;

		public static final int UMNotNow = 2131231111;

		public static final int UMTargetSize = 2131231107;

		public static final int UMToast_IsUpdating = 2131231113;

		public static final int UMUpdateContent = 2131231105;

		public static final int UMUpdateNow = 2131231109;

		public static final int UMUpdateSize = 2131231106;

		public static final int UMUpdateTitle = 2131231103;

		public static final int about_title = 2131230752;

		public static final int add = 2131230953;

		public static final int add2 = 2131230954;

		public static final int add_contacts_title = 2131230786;

		public static final int add_new_address_receiver = 2131231009;

		public static final int add_passenger_title = 2131230787;

		public static final int add_receiver_title = 2131230788;

		public static final int alipay_promocode_input_hint = 2131230940;

		public static final int alipay_promocode_input_label = 2131230938;

		public static final int alipay_promocode_input_promocode_tip = 2131230939;

		public static final int alipay_promocode_title = 2131230937;

		public static final int app_name = 2131231017;

		public static final int arrive = 2131230985;

		public static final int back_flight_button = 2131230977;

		public static final int back_tip = 2131230748;

		public static final int bodyHint = 2131230991;

		public static final int callcustomer = 2131230879;

		public static final int callcustomer_phone = 2131230880;

		public static final int callcustomer_time = 2131230881;

		public static final int cancel = 2131230956;

		public static final int change_password_new_password_hint = 2131230814;

		public static final int change_password_new_password_label = 2131230812;

		public static final int change_password_old_password_hint = 2131230813;

		public static final int change_password_old_password_label = 2131230811;

		public static final int change_password_show_password_label = 2131230815;

		public static final int change_password_title = 2131230810;

		public static final int charsetHint = 2131230994;

		public static final int check_sign_failed = 2131231000;

		public static final int city_search_input_hint = 2131230973;

		public static final int com_facebook_loading = 2131231101;

		public static final int commitorder_amount_label = 2131230763;

		public static final int commitorder_button = 2131230762;

		public static final int commitorder_fee_label = 2131230766;

		public static final int commitorder_price_changed_label = 2131230764;

		public static final int commitorder_price_label = 2131230765;

		public static final int commitorder_title = 2131230761;

		public static final int complete = 2131230955;

		public static final int confirm_install = 2131230997;

		public static final int confirm_install_hint = 2131230996;

		public static final int contacts = 2131230959;

		public static final int contacts_add_text = 2131230777;

		public static final int contacts_list_title = 2131230772;

		public static final int contacts_longpress_tip = 2131230778;

		public static final int contacts_longpress_tip2 = 2131230779;

		public static final int contacts_name = 2131230963;

		public static final int contacts_recevier_list_title = 2131230775;

		public static final int contacts_recevier_manage_title = 2131230776;

		public static final int date_et = 2131230971;

		public static final int depart = 2131230984;

		public static final int departarrive_et = 2131230972;

		public static final int errcode_cancel = 2131231002;

		public static final int errcode_deny = 2131231003;

		public static final int errcode_success = 2131231001;

		public static final int errcode_unknown = 2131231004;

		public static final int error_tip = 2131230878;

		public static final int exit = 2131230983;

		public static final int failed_pay_message = 2131231016;

		public static final int filter_co_label = 2131230982;

		public static final int filter_label = 2131230980;

		public static final int filter_time_label = 2131230981;

		public static final int flight_date_label = 2131230771;

		public static final int flight_detail_price_adult_label = 2131230757;

		public static final int flight_detail_price_adult_sum_label = 2131230758;

		public static final int flight_detail_price_child_label = 2131230759;

		public static final int flight_detail_price_child_sum_label = 2131230760;

		public static final int flight_detail_title = 2131230755;

		public static final int flight_detail_tocommitorder_button = 2131230756;

		public static final int flight_ota_emer_phone_label = 2131230934;

		public static final int flight_ota_guarantee = 2131230936;

		public static final int flight_ota_label = 2131230931;

		public static final int flight_ota_phone_label = 2131230932;

		public static final int flight_ota_qualification = 2131230935;

		public static final int flight_ota_time_label = 2131230933;

		public static final int flight_status_detail_cancel_follow_button = 2131230808;

		public static final int flight_status_detail_cancel_follow_tip = 2131230809;

		public static final int flight_status_detail_follow_button = 2131230807;

		public static final int flight_status_detail_msg_label = 2131230805;

		public static final int flight_status_detail_msg_new = 2131230806;

		public static final int flight_status_detail_title = 2131230804;

		public static final int flight_status_list_title = 2131230803;

		public static final int follow_weibo = 2131230754;

		public static final int followed_flight_tip = 2131230802;

		public static final int followed_flight_title = 2131230801;

		public static final int forget_password_button = 2131230818;

		public static final int forget_password_count_tip = 2131230819;

		public static final int forget_password_tip = 2131230817;

		public static final int forget_password_title = 2131230816;

		public static final int help_bus_title = 2131230852;

		public static final int help_carriedgate_title = 2131230858;

		public static final int help_phone_title = 2131230859;

		public static final int help_price_label = 2131230853;

		public static final int help_stopes_label = 2131230856;

		public static final int help_time1_label = 2131230855;

		public static final int help_time_label = 2131230854;

		public static final int help_weather_title = 2131230857;

		public static final int help_yidao_call_button = 2131230861;

		public static final int help_yidao_content = 2131230862;

		public static final int help_yidao_tip = 2131230863;

		public static final int help_yidao_title = 2131230860;

		public static final int hline = 2131230975;

		public static final int hotel_comment_daodao_label = 2131230742;

		public static final int hotel_list_sort_distance = 2131230738;

		public static final int hotel_list_sort_none = 2131230737;

		public static final int hotel_list_sort_praise = 2131230736;

		public static final int hotel_list_sort_price = 2131230735;

		public static final int hotel_name = 2131231018;

		public static final int input_name_receiver = 2131231011;

		public static final int input_phone_receiver = 2131231010;

		public static final int lawannounce = 2131230750;

		public static final int list_tabbar_filter_grade_text = 2131230733;

		public static final int list_tabbar_filter_more_cancel_text = 2131230740;

		public static final int list_tabbar_filter_more_ok_text = 2131230739;

		public static final int list_tabbar_filter_more_text = 2131230734;

		public static final int list_tabbar_filter_price_text = 2131230732;

		public static final int list_tabbar_sort_distance_text = 2131230731;

		public static final int list_tabbar_sort_text = 2131230730;

		public static final int loading = 2131230751;

		public static final int login_login_button = 2131230917;

		public static final int login_password_hint = 2131230916;

		public static final int login_password_label = 2131230915;

		public static final int login_register_button = 2131230918;

		public static final int login_tip = 2131230919;

		public static final int login_title = 2131230912;

		public static final int login_uname_hint = 2131230914;

		public static final int login_uname_label = 2131230913;

		public static final int logout = 2131230951;

		public static final int low_ticket = 2131230946;

		public static final int main_search_title = 2131230725;

		public static final int main_select_city_label = 2131230720;

		public static final int main_select_date_label = 2131230721;

		public static final int main_select_keyword_hint = 2131230723;

		public static final int main_select_keyword_label = 2131230722;

		public static final int main_select_price_label = 2131230724;

		public static final int message_center_message_unread = 2131230741;

		public static final int message_center_title = 2131230864;

		public static final int message_ensure_pay = 2131231014;

		public static final int message_unread = 2131230865;

		public static final int mobile = 2131230964;

		public static final int mobile_hint = 2131230965;

		public static final int more_app = 2131230753;

		public static final int must = 2131230966;

		public static final int name = 2131230968;

		public static final int name_too_long = 2131231012;

		public static final int network_connected = 2131231013;

		public static final int notify_urlHint = 2131230993;

		public static final int ok = 2131230952;

		public static final int order_follow_button = 2131230874;

		public static final int order_follow_tip = 2131230876;

		public static final int order_followed_button = 2131230875;

		public static final int order_followed_tip = 2131230877;

		public static final int order_info_tip = 2131230890;

		public static final int order_info_tip2 = 2131230891;

		public static final int order_list_tip = 2131230868;

		public static final int order_list_title = 2131230867;

		public static final int order_no_pay_button = 2131230870;

		public static final int order_other_do = 2131230872;

		public static final int order_re_detail = 2131230882;

		public static final int order_re_pay_button = 2131230871;

		public static final int order_safe_tip = 2131230869;

		public static final int order_search_button = 2131230873;

		public static final int order_tip_flight_date_label = 2131230770;

		public static final int order_wap_pay_title = 2131230892;

		public static final int orderdepart_pay_button = 2131230768;

		public static final int orderdepart_tip = 2131230769;

		public static final int orderdepart_title = 2131230767;

		public static final int ota = 2131230962;

		public static final int ota_ei_label = 2131230888;

		public static final int ota_ei_long_label = 2131230889;

		public static final int ota_ei_title = 2131230883;

		public static final int out_trade_noHint = 2131230989;

		public static final int partnerHint = 2131230987;

		public static final int passenger = 2131230960;

		public static final int passenger_add_text = 2131230780;

		public static final int passenger_birthday_label = 2131230793;

		public static final int passenger_card_num_label = 2131230791;

		public static final int passenger_card_type_label = 2131230790;

		public static final int passenger_list_title = 2131230773;

		public static final int passenger_longpress_tip = 2131230781;

		public static final int passenger_longpress_tip2 = 2131230782;

		public static final int passenger_name_edit_title = 2131230795;

		public static final int passenger_sex_label = 2131230792;

		public static final int passenger_type_label = 2131230789;

		public static final int passenger_yinger_tip = 2131230794;

		public static final int pay = 2131230944;

		public static final int pay_card = 2131230942;

		public static final int pay_card_tip = 2131230943;

		public static final int pay_tip = 2131230945;

		public static final int pay_title = 2131230941;

		public static final int pline = 2131230974;

		public static final int post_address = 2131230969;

		public static final int post_amount_label = 2131230970;

		public static final int price_adult_label = 2131230884;

		public static final int price_child_label = 2131230885;

		public static final int price_express_label = 2131230887;

		public static final int price_insurance_label = 2131230886;

		public static final int privacy = 2131230749;

		public static final int pull_to_refresh_pull_label = 2131230820;

		public static final int pull_to_refresh_refreshing_label = 2131230822;

		public static final int pull_to_refresh_release_label = 2131230821;

		public static final int pull_to_refresh_tap_label = 2131231045;

		public static final int receiver = 2131230961;

		public static final int receiver_add_text = 2131230783;

		public static final int receiver_fee = 2131230967;

		public static final int receiver_list_title = 2131230774;

		public static final int receiver_longpress_tip = 2131230784;

		public static final int receiver_longpress_tip2 = 2131230785;

		public static final int receiver_other_label = 2131230800;

		public static final int receiver_ssq_label = 2131230799;

		public static final int refresh = 2131230957;

		public static final int register_failed_label = 2131230924;

		public static final int register_failed_tip = 2131230925;

		public static final int register_result_title = 2131230920;

		public static final int register_success_button = 2131230923;

		public static final int register_success_label = 2131230921;

		public static final int register_success_tip = 2131230922;

		public static final int remote_call_failed = 2131230986;

		public static final int safe_button1 = 2131230894;

		public static final int safe_button2 = 2131230895;

		public static final int safe_button3 = 2131230896;

		public static final int safe_button4 = 2131230897;

		public static final int safe_button5 = 2131230898;

		public static final int safe_button6 = 2131230899;

		public static final int safe_button7 = 2131230900;

		public static final int safe_button8 = 2131230901;

		public static final int safe_title = 2131230893;

		public static final int scl_calendar_back_title = 2131230903;

		public static final int scl_calendar_tip = 2131230904;

		public static final int scl_calendar_title = 2131230902;

		public static final int search = 2131230949;

		public static final int search2 = 2131230950;

		public static final int search_history_longpress_tip = 2131230906;

		public static final int search_history_title = 2131230905;

		public static final int search_text = 2131230743;

		public static final int select_bank_tab_creditcard = 2131231006;

		public static final int select_bank_tab_debitcard = 2131231007;

		public static final int select_bank_title = 2131231005;

		public static final int select_passenger_card_type_title = 2131230797;

		public static final int select_passenger_sex_title = 2131230798;

		public static final int select_passenger_type_title = 2131230796;

		public static final int select_qu_label = 2131230910;

		public static final int select_sheng_label = 2131230908;

		public static final int select_shi_label = 2131230909;

		public static final int select_ssq_title = 2131230907;

		public static final int sellerHint = 2131230988;

		public static final int set_password_button = 2131230930;

		public static final int set_password_tip = 2131230927;

		public static final int set_password_title = 2131230926;

		public static final int set_password_vcode_hint = 2131230929;

		public static final int set_password_vcode_label = 2131230928;

		public static final int shake_label = 2131230728;

		public static final int shake_sub_label = 2131230729;

		public static final int share_title = 2131230866;

		public static final int signTypeHint = 2131230995;

		public static final int sort_price_label = 2131230978;

		public static final int sort_time_label = 2131230979;

		public static final int star = 2131230958;

		public static final int status_message_list_title = 2131230911;

		public static final int subjectHint = 2131230990;

		public static final int sucess_pay_message = 2131231015;

		public static final int tab_airport_info_bus = 2131230833;

		public static final int tab_airport_info_fast_track = 2131230834;

		public static final int tab_airport_info_name_label = 2131230832;

		public static final int tab_airport_info_phone = 2131230837;

		public static final int tab_airport_info_phone2 = 2131230838;

		public static final int tab_airport_info_t = 2131230836;

		public static final int tab_airport_info_title = 2131230831;

		public static final int tab_airport_info_weather = 2131230835;

		public static final int tab_airport_info_yidao = 2131230839;

		public static final int tab_center_title = 2131230823;

		public static final int tab_contacts_title = 2131230827;

		public static final int tab_feedback_title = 2131230830;

		public static final int tab_followed_title = 2131230824;

		public static final int tab_hotel_no_button = 2131230850;

		public static final int tab_hotel_ok_button = 2131230851;

		public static final int tab_hotel_title = 2131230849;

		public static final int tab_moreapp_title = 2131230829;

		public static final int tab_order_title = 2131230825;

		public static final int tab_passenger_title = 2131230826;

		public static final int tab_receiver_title = 2131230828;

		public static final int tab_safe_tip = 2131230844;

		public static final int tab_search = 2131230840;

		public static final int tab_search_button = 2131230841;

		public static final int tab_search_history_button = 2131230843;

		public static final int tab_status_followed = 2131230848;

		public static final int tab_status_tab_da = 2131230846;

		public static final int tab_status_tab_fn = 2131230847;

		public static final int tab_status_title = 2131230845;

		public static final int tab_tao_button = 2131230842;

		public static final int ticket_price = 2131230947;

		public static final int timeout_login = 2131231008;

		public static final int titel_show_train = 2131230744;

		public static final int titel_show_train_message_1 = 2131230745;

		public static final int titel_show_train_message_2 = 2131230746;

		public static final int titel_show_train_message_3 = 2131230747;

		public static final int total_feeHint = 2131230992;

		public static final int umeng_common_action_cancel = 2131231023;

		public static final int umeng_common_action_continue = 2131231022;

		public static final int umeng_common_action_info_exist = 2131231019;

		public static final int umeng_common_action_pause = 2131231021;

		public static final int umeng_common_download_failed = 2131231028;

		public static final int umeng_common_download_finish = 2131231029;

		public static final int umeng_common_download_notification_prefix = 2131231024;

		public static final int umeng_common_info_interrupt = 2131231020;

		public static final int umeng_common_network_break_alert = 2131231027;

		public static final int umeng_common_patch_finish = 2131231030;

		public static final int umeng_common_start_download_notification = 2131231025;

		public static final int umeng_common_start_patch_notification = 2131231026;

		public static final int umeng_example_home_btn_plus = 2131231094;

		public static final int umeng_fb_back = 2131231033;

		public static final int umeng_fb_contact_info = 2131231036;

		public static final int umeng_fb_contact_info_hint = 2131231031;

		public static final int umeng_fb_contact_title = 2131231035;

		public static final int umeng_fb_contact_update_at = 2131231032;

		public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131231044;

		public static final int umeng_fb_notification_content_formatter_single_msg = 2131231043;

		public static final int umeng_fb_notification_ticker_text = 2131231042;

		public static final int umeng_fb_powered_by = 2131231041;

		public static final int umeng_fb_reply_content_default = 2131231039;

		public static final int umeng_fb_reply_content_hint = 2131231037;

		public static final int umeng_fb_reply_date_default = 2131231040;

		public static final int umeng_fb_send = 2131231038;

		public static final int umeng_fb_title = 2131231034;

		public static final int umeng_socialize_back = 2131231049;

		public static final int umeng_socialize_cancel_btn_str = 2131231097;

		public static final int umeng_socialize_comment = 2131231047;

		public static final int umeng_socialize_comment_detail = 2131231048;

		public static final int umeng_socialize_content_hint = 2131231096;

		public static final int umeng_socialize_friends = 2131231051;

		public static final int umeng_socialize_img_des = 2131231099;

		public static final int umeng_socialize_login = 2131231062;

		public static final int umeng_socialize_login_qq = 2131231061;

		public static final int umeng_socialize_msg_hor = 2131231057;

		public static final int umeng_socialize_msg_min = 2131231056;

		public static final int umeng_socialize_msg_sec = 2131231055;

		public static final int umeng_socialize_near_At = 2131231050;

		public static final int umeng_socialize_network_break_alert = 2131231046;

		public static final int umeng_socialize_send = 2131231052;

		public static final int umeng_socialize_send_btn_str = 2131231098;

		public static final int umeng_socialize_share = 2131231100;

		public static final int umeng_socialize_share_content = 2131231060;

		public static final int umeng_socialize_text_add_custom_platform = 2131231093;

		public static final int umeng_socialize_text_authorize = 2131231064;

		public static final int umeng_socialize_text_choose_account = 2131231063;

		public static final int umeng_socialize_text_comment_hint = 2131231068;

		public static final int umeng_socialize_text_douban_key = 2131231090;

		public static final int umeng_socialize_text_friend_list = 2131231069;

		public static final int umeng_socialize_text_loading_message = 2131231084;

		public static final int umeng_socialize_text_login_fail = 2131231067;

		public static final int umeng_socialize_text_qq_key = 2131231087;

		public static final int umeng_socialize_text_qq_zone_key = 2131231088;

		public static final int umeng_socialize_text_renren_key = 2131231089;

		public static final int umeng_socialize_text_sina_key = 2131231086;

		public static final int umeng_socialize_text_tencent_key = 2131231085;

		public static final int umeng_socialize_text_tencent_no_connection = 2131231071;

		public static final int umeng_socialize_text_tencent_no_install = 2131231074;

		public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231072;

		public static final int umeng_socialize_text_tencent_version_no_match = 2131231073;

		public static final int umeng_socialize_text_ucenter = 2131231066;

		public static final int umeng_socialize_text_unauthorize = 2131231065;

		public static final int umeng_socialize_text_visitor = 2131231070;

		public static final int umeng_socialize_text_waitting = 2131231075;

		public static final int umeng_socialize_text_waitting_message = 2131231083;

		public static final int umeng_socialize_text_waitting_qq = 2131231080;

		public static final int umeng_socialize_text_waitting_qzone = 2131231081;

		public static final int umeng_socialize_text_waitting_redirect = 2131231082;

		public static final int umeng_socialize_text_waitting_share = 2131231095;

		public static final int umeng_socialize_text_waitting_weixin = 2131231076;

		public static final int umeng_socialize_text_waitting_weixin_circle = 2131231077;

		public static final int umeng_socialize_text_waitting_yixin = 2131231078;

		public static final int umeng_socialize_text_waitting_yixin_circle = 2131231079;

		public static final int umeng_socialize_text_weixin_circle_key = 2131231092;

		public static final int umeng_socialize_text_weixin_key = 2131231091;

		public static final int umeng_socialize_tip_blacklist = 2131231053;

		public static final int umeng_socialize_tip_loginfailed = 2131231054;

		public static final int umeng_socialize_ucenter_login_title_guide = 2131231058;

		public static final int umeng_socialize_ucenter_login_title_platform = 2131231059;

		public static final int use = 2131230948;

		public static final int view_price_buttons_cancel = 2131230726;

		public static final int view_price_buttons_ok = 2131230727;

		public static final int x = 2131230976;

		public static final int xlistview_footer_hint_normal = 2131231119;

		public static final int xlistview_footer_hint_ready = 2131231120;

		public static final int xlistview_header_hint_loading = 2131231117;

		public static final int xlistview_header_hint_normal = 2131231115;

		public static final int xlistview_header_hint_ready = 2131231116;

		public static final int xlistview_header_last_time = 2131231118;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131296257;

		public static final int AppTheme = 2131296256;

		public static final int Theme_UMDefault = 2131296277;

		public static final int Theme_UMDialog = 2131296276;

		public static final int loading_dialog = 2131296267;

		public static final int plane_Animation_SclInputActivity = 2131296265;

		public static final int plane_ShadowTitle = 2131296258;

		public static final int plane_Theme_LoadDialog = 2131296266;

		public static final int plane_Theme_SclNoBgInputActivity = 2131296264;

		public static final int plane_WShadowTitle = 2131296259;

		public static final int plane_Widget = 2131296260;

		public static final int plane_Widget_IsReceiverCheckBox = 2131296263;

		public static final int plane_Widget_SclCheckBox = 2131296261;

		public static final int plane_Widget_SelectPassengerCheckBox = 2131296262;

		public static final int umeng_socialize_action_bar_item_im = 2131296269;

		public static final int umeng_socialize_action_bar_item_tv = 2131296270;

		public static final int umeng_socialize_action_bar_itemlayout = 2131296268;

		public static final int umeng_socialize_dialog_anim_fade = 2131296274;

		public static final int umeng_socialize_dialog_animations = 2131296273;

		public static final int umeng_socialize_divider = 2131296278;

		public static final int umeng_socialize_edit_padding = 2131296280;

		public static final int umeng_socialize_list_item = 2131296279;

		public static final int umeng_socialize_popup_dialog = 2131296272;

		public static final int umeng_socialize_popup_dialog_anim = 2131296271;

		public static final int umeng_socialize_shareboard_animation = 2131296275;
	}

	public static final class layout {
		public static final int activity_about_quavitia = 2130903040;

		public static final int activity_force_update = 2130903041;

		public static final int activity_hotel_booking_order_details = 2130903042;

		public static final int activity_hotel_booking_order_fill = 2130903043;

		public static final int activity_hotel_booking_order_fill_call = 2130903044;

		public static final int activity_hotel_booking_order_fill_commit_order_view = 2130903045;

		public static final int activity_hotel_booking_order_fill_order_complete_view = 2130903046;

		public static final int activity_hotel_booking_order_fill_ruzhuren_item = 2130903047;

		public static final int activity_hotel_booking_order_fill_select_arrive_time = 2130903048;

		public static final int activity_hotel_booking_order_fill_select_room_num = 2130903049;

		public static final int activity_hotel_booking_order_fill_select_room_num_and_arrive_time_item = 2130903050;

		public static final int activity_hotel_booking_order_list_activity = 2130903051;

		public static final int activity_hotel_booking_order_list_item = 2130903052;

		public static final int activity_hotel_collect_hotels = 2130903053;

		public static final int activity_hotel_comment = 2130903054;

		public static final int activity_hotel_description = 2130903055;

		public static final int activity_hotel_detail = 2130903056;

		public static final int activity_hotel_detail_images = 2130903057;

		public static final int activity_hotel_feedback = 2130903058;

		public static final int activity_hotel_list = 2130903059;

		public static final int activity_hotel_location = 2130903060;

		public static final int activity_hotel_main = 2130903061;

		public static final int activity_hotel_message_center = 2130903062;

		public static final int activity_hotel_select_city = 2130903063;

		public static final int activity_hotel_select_date = 2130903064;

		public static final int activity_hotel_select_keyword = 2130903065;

		public static final int activity_hotel_setting = 2130903066;

		public static final int activity_hotel_user_back = 2130903067;

		public static final int activity_houche_submit_order = 2130903068;

		public static final int activity_huoche_add_passenger = 2130903069;

		public static final int activity_huoche_addedit_pass = 2130903070;

		public static final int activity_huoche_detail = 2130903071;

		public static final int activity_huoche_ensure_order = 2130903072;

		public static final int activity_huoche_force_update = 2130903073;

		public static final int activity_huoche_list = 2130903074;

		public static final int activity_huoche_main = 2130903075;

		public static final int activity_huoche_message_center = 2130903076;

		public static final int activity_huoche_order_detail = 2130903077;

		public static final int activity_huoche_order_list = 2130903078;

		public static final int activity_huoche_order_ticket = 2130903079;

		public static final int activity_huoche_select_city = 2130903080;

		public static final int activity_huoche_select_date = 2130903081;

		public static final int activity_huoche_select_insurance = 2130903082;

		public static final int activity_huoche_select_type = 2130903083;

		public static final int activity_huoche_showtrain = 2130903084;

		public static final int activity_huoche_user_back = 2130903085;

		public static final int activity_plane_bus_detail = 2130903086;

		public static final int activity_plane_bus_list = 2130903087;

		public static final int activity_plane_carriedgate = 2130903088;

		public static final int activity_plane_change_password = 2130903089;

		public static final int activity_plane_city_weather = 2130903090;

		public static final int activity_plane_commit_order = 2130903091;

		public static final int activity_plane_dis = 2130903092;

		public static final int activity_plane_edit_contacts = 2130903093;

		public static final int activity_plane_edit_passenger = 2130903094;

		public static final int activity_plane_ensure_pay = 2130903095;

		public static final int activity_plane_faild_pay = 2130903096;

		public static final int activity_plane_flight_detail = 2130903097;

		public static final int activity_plane_flight_list = 2130903098;

		public static final int activity_plane_flight_status_detail = 2130903099;

		public static final int activity_plane_flight_status_list = 2130903100;

		public static final int activity_plane_followed_flight_list = 2130903101;

		public static final int activity_plane_forgot_password = 2130903102;

		public static final int activity_plane_infos = 2130903103;

		public static final int activity_plane_login = 2130903104;

		public static final int activity_plane_login_result = 2130903105;

		public static final int activity_plane_main = 2130903106;

		public static final int activity_plane_message_center = 2130903107;

		public static final int activity_plane_order_detail = 2130903108;

		public static final int activity_plane_orders = 2130903109;

		public static final int activity_plane_orders_with_search = 2130903110;

		public static final int activity_plane_passenger_name_tip = 2130903111;

		public static final int activity_plane_phone_list = 2130903112;

		public static final int activity_plane_safe = 2130903113;

		public static final int activity_plane_safe_quavitia = 2130903114;

		public static final int activity_plane_select_address = 2130903115;

		public static final int activity_plane_select_airport = 2130903116;

		public static final int activity_plane_select_city = 2130903117;

		public static final int activity_plane_select_contacts = 2130903118;

		public static final int activity_plane_select_date = 2130903119;

		public static final int activity_plane_select_passenger = 2130903120;

		public static final int activity_plane_select_passenger_card_type = 2130903121;

		public static final int activity_plane_select_passenger_insurance = 2130903122;

		public static final int activity_plane_select_passenger_sex = 2130903123;

		public static final int activity_plane_select_passenger_type = 2130903124;

		public static final int activity_plane_set_password = 2130903125;

		public static final int activity_plane_status_message_list = 2130903126;

		public static final int activity_plane_sucess_pay = 2130903127;

		public static final int activity_plane_usercenter_more = 2130903128;

		public static final int activity_plane_yidao_call = 2130903129;

		public static final int activity_travel_main = 2130903130;

		public static final int activity_travel_more = 2130903131;

		public static final int activity_webview = 2130903132;

		public static final int adapter_huoche_ensure_order = 2130903133;

		public static final int adapter_huoche_order_list = 2130903134;

		public static final int adapter_huoche_pass_list = 2130903135;

		public static final int adapter_huoche_pass_orderlsit = 2130903136;

		public static final int download_notification = 2130903137;

		public static final int huoche_edit_pass = 2130903138;

		public static final int plane_ldys_pay_activity = 2130903139;

		public static final int plane_my_promotcode_pay_activity = 2130903140;

		public static final int plane_my_youhuima_activity = 2130903141;

		public static final int plane_my_youhuima_adapter_item = 2130903142;

		public static final int plane_order_pay_result_activity = 2130903143;

		public static final int plane_pay_type_item = 2130903144;

		public static final int plane_select_bank_activity = 2130903145;

		public static final int plane_selectpromocodepayview = 2130903146;

		public static final int umeng_common_download_notification = 2130903147;

		public static final int umeng_fb_activity_contact = 2130903148;

		public static final int umeng_fb_activity_conversation = 2130903149;

		public static final int umeng_fb_list_header = 2130903150;

		public static final int umeng_fb_list_item = 2130903151;

		public static final int umeng_fb_new_reply_alert_dialog = 2130903152;

		public static final int umeng_socialize_actionbar = 2130903153;

		public static final int umeng_socialize_at_item = 2130903154;

		public static final int umeng_socialize_at_overlay = 2130903155;

		public static final int umeng_socialize_at_view = 2130903156;

		public static final int umeng_socialize_base_alert_dialog = 2130903157;

		public static final int umeng_socialize_base_alert_dialog_button = 2130903158;

		public static final int umeng_socialize_bind_select_dialog = 2130903159;

		public static final int umeng_socialize_comment_content = 2130903160;

		public static final int umeng_socialize_comment_detail = 2130903161;

		public static final int umeng_socialize_comment_detail_nomap = 2130903162;

		public static final int umeng_socialize_comment_item = 2130903163;

		public static final int umeng_socialize_comment_more = 2130903164;

		public static final int umeng_socialize_comment_view = 2130903165;

		public static final int umeng_socialize_composer_header = 2130903166;

		public static final int umeng_socialize_failed_load_page = 2130903167;

		public static final int umeng_socialize_full_alert_dialog = 2130903168;

		public static final int umeng_socialize_full_alert_dialog_item = 2130903169;

		public static final int umeng_socialize_full_curtain = 2130903170;

		public static final int umeng_socialize_oauth_dialog = 2130903171;

		public static final int umeng_socialize_post_comment = 2130903172;

		public static final int umeng_socialize_post_comment_platform = 2130903173;

		public static final int umeng_socialize_post_share = 2130903174;

		public static final int umeng_socialize_pull_to_refresh_header = 2130903175;

		public static final int umeng_socialize_shareboard_item = 2130903176;

		public static final int umeng_socialize_simple_spinner_item = 2130903177;

		public static final int umeng_socialize_titile_bar = 2130903178;

		public static final int umeng_socialize_titile_bar_comment = 2130903179;

		public static final int umeng_socialize_ucenter = 2130903180;

		public static final int umeng_socialize_ucenter_platform_item = 2130903181;

		public static final int umeng_update_dialog = 2130903182;

		public static final int view_cities_input = 2130903183;

		public static final int view_hotel_back_calls = 2130903184;

		public static final int view_hotel_call_slider = 2130903185;

		public static final int view_hotel_collect_list_item = 2130903186;

		public static final int view_hotel_comment_daodao_info = 2130903187;

		public static final int view_hotel_comment_item = 2130903188;

		public static final int view_hotel_comment_list_header = 2130903189;

		public static final int view_hotel_description_service_item = 2130903190;

		public static final int view_hotel_force_upgrade = 2130903191;

		public static final int view_hotel_list_filter_grade_item = 2130903192;

		public static final int view_hotel_list_filter_more_items = 2130903193;

		public static final int view_hotel_list_item = 2130903194;

		public static final int view_hotel_list_load_more_footer = 2130903195;

		public static final int view_hotel_list_sort_items = 2130903196;

		public static final int view_hotel_list_sortfilter = 2130903197;

		public static final int view_hotel_main_search = 2130903198;

		public static final int view_hotel_map_pop = 2130903199;

		public static final int view_hotel_price_slider = 2130903200;

		public static final int view_hotel_room_item = 2130903201;

		public static final int view_hotel_select_city_item = 2130903202;

		public static final int view_hotel_select_keyword_item = 2130903203;

		public static final int view_hotel_select_suggestion_item = 2130903204;

		public static final int view_huoche_detail_seat_item = 2130903205;

		public static final int view_huoche_detail_timetable = 2130903206;

		public static final int view_huoche_detail_timetable_item = 2130903207;

		public static final int view_huoche_list_dis_plane = 2130903208;

		public static final int view_huoche_list_filter = 2130903209;

		public static final int view_huoche_list_item = 2130903210;

		public static final int view_huoche_main_search = 2130903211;

		public static final int view_huoche_search_history_item = 2130903212;

		public static final int view_huoche_select_city_item = 2130903213;

		public static final int view_huoche_ticket_bottom = 2130903214;

		public static final int view_huoche_ticket_content = 2130903215;

		public static final int view_huoche_ticket_show = 2130903216;

		public static final int view_huoche_user_center = 2130903217;

		public static final int view_message_center_list_item = 2130903218;

		public static final int view_plane_address_list_item = 2130903219;

		public static final int view_plane_airport_info = 2130903220;

		public static final int view_plane_bus_list_item = 2130903221;

		public static final int view_plane_cities_input = 2130903222;

		public static final int view_plane_cities_input_mini = 2130903223;

		public static final int view_plane_city_weather_list_item = 2130903224;

		public static final int view_plane_contacts_address_item = 2130903225;

		public static final int view_plane_contacts_list_item = 2130903226;

		public static final int view_plane_dis_list_item = 2130903227;

		public static final int view_plane_flight_base_info = 2130903228;

		public static final int view_plane_flight_list_filter = 2130903229;

		public static final int view_plane_flight_list_item = 2130903230;

		public static final int view_plane_flight_status = 2130903231;

		public static final int view_plane_flight_status_list_item = 2130903232;

		public static final int view_plane_followed_flight_list_item = 2130903233;

		public static final int view_plane_footer_for_add_address = 2130903234;

		public static final int view_plane_main_search = 2130903235;

		public static final int view_plane_often_contacts_item = 2130903236;

		public static final int view_plane_often_head_contacts = 2130903237;

		public static final int view_plane_order_passenger_item = 2130903238;

		public static final int view_plane_order_price_detail_item = 2130903239;

		public static final int view_plane_orders_list_item = 2130903240;

		public static final int view_plane_passenger_list_item = 2130903241;

		public static final int view_plane_pay_faild_message = 2130903242;

		public static final int view_plane_pay_success_message = 2130903243;

		public static final int view_plane_phone_list_item = 2130903244;

		public static final int view_plane_select_airport_list_item = 2130903245;

		public static final int view_plane_select_city_list_item = 2130903246;

		public static final int view_plane_select_city_none_item = 2130903247;

		public static final int view_plane_select_contacts_list_item = 2130903248;

		public static final int view_plane_select_passenger_list_item = 2130903249;

		public static final int view_plane_show_passenger_list_item = 2130903250;

		public static final int view_plane_status_message_list_item = 2130903251;

		public static final int view_plane_user_center = 2130903252;

		public static final int xlistview_footer = 2130903253;

		public static final int xlistview_header = 2130903254;
	}

	public static final class drawable {
		public static final int arrowdown01 = 2130837504;

		public static final int arrowdown02 = 2130837505;

		public static final int arrowup01 = 2130837506;

		public static final int arrowup02 = 2130837507;

		public static final int baodian_icon = 2130837508;

		public static final int bgconfig = 2130837509;

		public static final int bottom_quavitia = 2130837510;

		public static final int bottom_tab_bg = 2130837511;

		public static final int btn_atm = 2130837512;

		public static final int btn_attractions = 2130837513;

		public static final int btn_call = 2130837514;

		public static final int btn_call_menu = 2130837515;

		public static final int btn_checkbox_custom = 2130837516;

		public static final int btn_driving = 2130837517;

		public static final int btn_entertainment = 2130837518;

		public static final int btn_filter_header = 2130837519;

		public static final int btn_filter_item = 2130837520;

		public static final int btn_food = 2130837521;

		public static final int btn_hotel_back_menu = 2130837522;

		public static final int btn_hotel_detail_image = 2130837523;

		public static final int btn_hotel_list_select_date = 2130837524;

		public static final int btn_hotel_location_around = 2130837525;

		public static final int btn_hotel_location_hotel = 2130837526;

		public static final int btn_hotel_location_my = 2130837527;

		public static final int btn_hotel_location_navigation = 2130837528;

		public static final int btn_hotel_main_search = 2130837529;

		public static final int btn_huoche_add_contacts = 2130837530;

		public static final int btn_huoche_add_passenger = 2130837531;

		public static final int btn_huoche_back_menu = 2130837532;

		public static final int btn_huoche_left_date = 2130837533;

		public static final int btn_huoche_main_cancel = 2130837534;

		public static final int btn_huoche_main_search = 2130837535;

		public static final int btn_huoche_right_date = 2130837536;

		public static final int btn_list_menu = 2130837537;

		public static final int btn_main_like = 2130837538;

		public static final int btn_main_menu = 2130837539;

		public static final int btn_main_menu_item = 2130837540;

		public static final int btn_main_share = 2130837541;

		public static final int btn_map_menu = 2130837542;

		public static final int btn_plane_add_address = 2130837543;

		public static final int btn_plane_check = 2130837544;

		public static final int btn_plane_check_is_receiver = 2130837545;

		public static final int btn_plane_dis_city = 2130837546;

		public static final int btn_plane_search = 2130837547;

		public static final int btn_plane_usercenter_login = 2130837548;

		public static final int btn_price_slider_operator = 2130837549;

		public static final int btn_search_menu = 2130837550;

		public static final int btn_select = 2130837551;

		public static final int btn_select_item = 2130837552;

		public static final int btn_shake_background = 2130837553;

		public static final int btn_shipping = 2130837554;

		public static final int btn_sumbit_button = 2130837555;

		public static final int btn_timetable = 2130837556;

		public static final int btn_title_button = 2130837557;

		public static final int btn_travel_left = 2130837558;

		public static final int btn_travel_other = 2130837559;

		public static final int btn_travel_right = 2130837560;

		public static final int btn_walk = 2130837561;

		public static final int calendar_title_bg = 2130837562;

		public static final int call = 2130837563;

		public static final int call_icon = 2130837564;

		public static final int call_normal = 2130838156;

		public static final int call_pressed = 2130838157;

		public static final int cancel_button_none = 2130837565;

		public static final int cancel_button_press = 2130837566;

		public static final int check_none = 2130837567;

		public static final int check_selected = 2130837568;

		public static final int checkin_icon = 2130837569;

		public static final int checkout_icon = 2130837570;

		public static final int city_search_input_background = 2130837571;

		public static final int daodao_logo = 2130837572;

		public static final int daodao_score_progress_style = 2130837573;

		public static final int delete_icon = 2130837574;

		public static final int depart_arrive_arrow = 2130837575;

		public static final int dis_city_button_none = 2130837576;

		public static final int dis_city_button_press = 2130837577;

		public static final int edit_passenger = 2130837578;

		public static final int edit_passenger_press = 2130837579;

		public static final int expander = 2130838159;

		public static final int feedback_input_bg = 2130837580;

		public static final int feedback_left_icon = 2130837581;

		public static final int filter01 = 2130837582;

		public static final int filter02 = 2130837583;

		public static final int filter_more_header_bg = 2130837584;

		public static final int filter_more_header_pressed_bg = 2130837585;

		public static final int filter_more_item_bg = 2130837586;

		public static final int filter_more_item_pressed_bg = 2130837587;

		public static final int flight_icon = 2130837588;

		public static final int gl = 2130837589;

		public static final int guide_go_button = 2130837590;

		public static final int guiji_other = 2130837591;

		public static final int hc = 2130837592;

		public static final int hotel_auto_update_cancel = 2130837593;

		public static final int hotel_back_calls = 2130837594;

		public static final int hotel_back_calls_bg = 2130837595;

		public static final int hotel_back_calls_other_booking_bg = 2130837596;

		public static final int hotel_back_calls_size = 2130837597;

		public static final int hotel_back_menu_icon = 2130837598;

		public static final int hotel_back_menu_pressed_icon = 2130837599;

		public static final int hotel_booking_order_arrow = 2130837600;

		public static final int hotel_center_about = 2130837601;

		public static final int hotel_center_act = 2130837602;

		public static final int hotel_center_message = 2130837603;

		public static final int hotel_center_orders = 2130837604;

		public static final int hotel_center_share = 2130837605;

		public static final int hotel_center_yijian_back = 2130837606;

		public static final int hotel_detail_address_icon = 2130837607;

		public static final int hotel_detail_date_icon = 2130837608;

		public static final int hotel_detail_date_item_bg = 2130837609;

		public static final int hotel_detail_images_pressed = 2130838155;

		public static final int hotel_detail_item_bg = 2130837610;

		public static final int hotel_force_upgrade_toast_frame = 2130837611;

		public static final int hotel_guide1 = 2130837612;

		public static final int hotel_guide2 = 2130837613;

		public static final int hotel_guide3 = 2130837614;

		public static final int hotel_hot_point = 2130837615;

		public static final int hotel_ic_launcher = 2130837616;

		public static final int hotel_list_select_date_pressed = 2130838154;

		public static final int hotel_list_sort_praise_icon = 2130837617;

		public static final int hotel_list_sort_praise_selected_icon = 2130837618;

		public static final int hotel_list_sort_price_asc_icon = 2130837619;

		public static final int hotel_list_sort_price_asc_selected_icon = 2130837620;

		public static final int hotel_list_sort_price_desc_icon = 2130837621;

		public static final int hotel_list_sort_price_desc_selected_icon = 2130837622;

		public static final int hotel_list_sort_update_icon = 2130837623;

		public static final int hotel_load_bg = 2130837624;

		public static final int hotel_location_around_icon = 2130837625;

		public static final int hotel_location_around_selected_icon = 2130837626;

		public static final int hotel_location_hotel_icon = 2130837627;

		public static final int hotel_location_hotel_selected_icon = 2130837628;

		public static final int hotel_location_my_icon = 2130837629;

		public static final int hotel_location_my_selected_icon = 2130837630;

		public static final int hotel_location_navigation_icon = 2130837631;

		public static final int hotel_location_navigation_selected_icon = 2130837632;

		public static final int hotel_m_2 = 2130837633;

		public static final int hotel_m_2_s = 2130837634;

		public static final int hotel_m_3 = 2130837635;

		public static final int hotel_m_3_s = 2130837636;

		public static final int hotel_m_4 = 2130837637;

		public static final int hotel_m_4_s = 2130837638;

		public static final int hotel_m_5 = 2130837639;

		public static final int hotel_m_5_s = 2130837640;

		public static final int hotel_m_8 = 2130837641;

		public static final int hotel_m_8_s = 2130837642;

		public static final int hotel_my_position_icon = 2130837643;

		public static final int hotel_order_delete_icon = 2130837644;

		public static final int hotel_order_list = 2130837645;

		public static final int hotel_order_success = 2130837646;

		public static final int hotel_tuan_home = 2130837647;

		public static final int hotel_tuan_left_normal = 2130837648;

		public static final int hotel_tuan_left_press = 2130837649;

		public static final int hotel_tuan_right_normal = 2130837650;

		public static final int hotel_tuan_right_press = 2130837651;

		public static final int hotel_tuan_search = 2130837652;

		public static final int hotel_tuan_search_bg_normal = 2130837653;

		public static final int hotel_tuan_search_bg_press = 2130837654;

		public static final int hotel_weixin_tucao = 2130837655;

		public static final int huoche_ad_image = 2130837656;

		public static final int huoche_add_contact = 2130837657;

		public static final int huoche_add_contact_press = 2130837658;

		public static final int huoche_add_passenger = 2130837659;

		public static final int huoche_add_passenger_press = 2130837660;

		public static final int huoche_arrow = 2130837661;

		public static final int huoche_auto_update_cancel = 2130837662;

		public static final int huoche_back_menu_icon = 2130837663;

		public static final int huoche_back_menu_pressed_icon = 2130837664;

		public static final int huoche_btn_edit_passenger = 2130837665;

		public static final int huoche_co_commonbg = 2130837666;

		public static final int huoche_delete_contact = 2130837667;

		public static final int huoche_detail_head_bg = 2130837668;

		public static final int huoche_detail_line1 = 2130837669;

		public static final int huoche_detail_line2 = 2130837670;

		public static final int huoche_detail_point1 = 2130837671;

		public static final int huoche_detail_point2 = 2130837672;

		public static final int huoche_filter_icon = 2130837673;

		public static final int huoche_filter_selected_icon = 2130837674;

		public static final int huoche_guide_go_button = 2130837675;

		public static final int huoche_ic_launcher = 2130837676;

		public static final int huoche_icon = 2130837677;

		public static final int huoche_insurance_bg = 2130837678;

		public static final int huoche_left_date_icon = 2130837679;

		public static final int huoche_left_date_pressed_icon = 2130837680;

		public static final int huoche_list_filter_checkbox_none = 2130837681;

		public static final int huoche_list_filter_checkbox_selected = 2130837682;

		public static final int huoche_list_item_count_bg = 2130837683;

		public static final int huoche_load_bg = 2130837684;

		public static final int huoche_m_ = 2130837685;

		public static final int huoche_m_2 = 2130837686;

		public static final int huoche_m_2_s = 2130837687;

		public static final int huoche_m_3 = 2130837688;

		public static final int huoche_m_3_s = 2130837689;

		public static final int huoche_m_4 = 2130837690;

		public static final int huoche_m_4_s = 2130837691;

		public static final int huoche_m_8 = 2130837692;

		public static final int huoche_m_8_s = 2130837693;

		public static final int huoche_order_icon = 2130837694;

		public static final int huoche_order_selected_icon = 2130837695;

		public static final int huoche_right_date_icon = 2130837696;

		public static final int huoche_right_date_pressed_icon = 2130837697;

		public static final int huoche_search_button_background = 2130837698;

		public static final int huoche_search_button_pressed_background = 2130837699;

		public static final int huoche_search_input_bg = 2130837700;

		public static final int huoche_search_input_pressed_bg = 2130837701;

		public static final int huoche_usercenter_header_bg = 2130837702;

		public static final int huoche_weixin_tucao = 2130837703;

		public static final int ic_launcher = 2130837704;

		public static final int icon = 2130837705;

		public static final int icon_atm = 2130837706;

		public static final int icon_atm_selected = 2130837707;

		public static final int icon_attractions = 2130837708;

		public static final int icon_attractions_selected = 2130837709;

		public static final int icon_car = 2130837710;

		public static final int icon_close = 2130837711;

		public static final int icon_driving = 2130837712;

		public static final int icon_driving_selected = 2130837713;

		public static final int icon_entertainment = 2130837714;

		public static final int icon_entertainment_selected = 2130837715;

		public static final int icon_fitness = 2130837716;

		public static final int icon_food = 2130837717;

		public static final int icon_food_selected = 2130837718;

		public static final int icon_groupon = 2130837719;

		public static final int icon_hotel_location = 2130837720;

		public static final int icon_hotel_location_heading = 2130837721;

		public static final int icon_hotel_location_price = 2130837722;

		public static final int icon_hotel_room_down = 2130837723;

		public static final int icon_hotel_room_line = 2130837724;

		public static final int icon_hotel_room_up = 2130837725;

		public static final int icon_luggage = 2130837726;

		public static final int icon_meeting = 2130837727;

		public static final int icon_null_tip_collect = 2130837728;

		public static final int icon_null_tip_hotellist = 2130837729;

		public static final int icon_null_tip_roomlist = 2130837730;

		public static final int icon_parking = 2130837731;

		public static final int icon_restaurant = 2130837732;

		public static final int icon_room_food = 2130837733;

		public static final int icon_round = 2130837734;

		public static final int icon_search = 2130837735;

		public static final int icon_shake = 2130837736;

		public static final int icon_shipping = 2130837737;

		public static final int icon_shipping_selected = 2130837738;

		public static final int icon_swimming = 2130837739;

		public static final int icon_walk = 2130837740;

		public static final int icon_walk_selected = 2130837741;

		public static final int icon_wash = 2130837742;

		public static final int icon_wifi = 2130837743;

		public static final int info = 2130837744;

		public static final int input_background = 2130837745;

		public static final int jd = 2130837746;

		public static final int jp = 2130837747;

		public static final int kuxunlogo = 2130837748;

		public static final int layoutborder = 2130837749;

		public static final int list_filter_more_item_icon = 2130837750;

		public static final int list_filter_more_item_selected_icon = 2130837751;

		public static final int list_filter_more_item_single_selected_icon = 2130837752;

		public static final int list_select_date_icon = 2130837753;

		public static final int list_selector = 2130837754;

		public static final int list_selector_transparent = 2130837755;

		public static final int list_tabbar_filter_grade_icon = 2130837756;

		public static final int list_tabbar_filter_grade_selected_icon = 2130837757;

		public static final int list_tabbar_filter_more_icon = 2130837758;

		public static final int list_tabbar_filter_more_selected_icon = 2130837759;

		public static final int list_tabbar_filter_price_icon = 2130837760;

		public static final int list_tabbar_filter_price_selected_icon = 2130837761;

		public static final int list_tabbar_sort_icon = 2130837762;

		public static final int list_tabbar_sort_selected_icon = 2130837763;

		public static final int lnone = 2130838164;

		public static final int load_close_icon = 2130837764;

		public static final int load_icon_new = 2130837765;

		public static final int load_icon_new_around = 2130837766;

		public static final int load_room_around = 2130837767;

		public static final int load_room_icon = 2130837768;

		public static final int load_view_icon = 2130837769;

		public static final int lpressed = 2130838165;

		public static final int main_call_icon = 2130837770;

		public static final int main_call_pressed_icon = 2130837771;

		public static final int main_gb = 2130838158;

		public static final int main_like_icon = 2130837772;

		public static final int main_like_pressed_icon = 2130837773;

		public static final int main_list_icon = 2130837774;

		public static final int main_list_pressed_icon = 2130837775;

		public static final int main_map_icon = 2130837776;

		public static final int main_map_pressed_icon = 2130837777;

		public static final int main_menu_bg = 2130837778;

		public static final int main_menu_icon = 2130837779;

		public static final int main_menu_pressed = 2130838150;

		public static final int main_menu_pressed_icon = 2130837780;

		public static final int main_search_icon = 2130837781;

		public static final int main_search_pressed_icon = 2130837782;

		public static final int main_select_icon_arrive = 2130837783;

		public static final int main_select_icon_arrow = 2130837784;

		public static final int main_select_icon_city = 2130837785;

		public static final int main_select_icon_date = 2130837786;

		public static final int main_select_icon_depart = 2130837787;

		public static final int main_select_icon_down_arrow = 2130837788;

		public static final int main_select_icon_keyword = 2130837789;

		public static final int main_select_icon_price = 2130837790;

		public static final int main_select_item_pressed = 2130838151;

		public static final int main_share_icon = 2130837791;

		public static final int main_share_pressed_icon = 2130837792;

		public static final int map_around_atm = 2130837793;

		public static final int map_around_entertainment = 2130837794;

		public static final int map_around_jingdian = 2130837795;

		public static final int map_around_market = 2130837796;

		public static final int map_around_rest = 2130837797;

		public static final int map_tabbar_bg = 2130837798;

		public static final int message_center_icon = 2130837799;

		public static final int message_date_bg = 2130837800;

		public static final int message_image_bg = 2130837801;

		public static final int message_title_bg = 2130837802;

		public static final int message_unread = 2130837803;

		public static final int more = 2130837804;

		public static final int my_location = 2130837805;

		public static final int mycollect_left_icon = 2130837806;

		public static final int no_image_icon = 2130837807;

		public static final int onone = 2130838168;

		public static final int opressed = 2130838169;

		public static final int orderplane = 2130837808;

		public static final int otherapp_left_icon = 2130837809;

		public static final int photo_bg = 2130837810;

		public static final int picker_number_down = 2130837811;

		public static final int picker_number_up = 2130837812;

		public static final int plane_add_address_button_none = 2130837813;

		public static final int plane_add_address_button_press = 2130837814;

		public static final int plane_alert = 2130837815;

		public static final int plane_arrow = 2130837816;

		public static final int plane_ask = 2130837817;

		public static final int plane_back = 2130837818;

		public static final int plane_baozhang_banner = 2130837819;

		public static final int plane_baozhang_bg = 2130837820;

		public static final int plane_baozhang_info = 2130837821;

		public static final int plane_bottombg = 2130837822;

		public static final int plane_btn_check_off = 2130837823;

		public static final int plane_btn_check_on = 2130837824;

		public static final int plane_btn_keyboard = 2130837825;

		public static final int plane_btn_keyboard_x = 2130837826;

		public static final int plane_btn_ldys_get_code = 2130837827;

		public static final int plane_btn_search = 2130837828;

		public static final int plane_btn_select = 2130837829;

		public static final int plane_btn_select_buttom = 2130837830;

		public static final int plane_btn_title_right = 2130837831;

		public static final int plane_btn_white = 2130837832;

		public static final int plane_btnbg1 = 2130837833;

		public static final int plane_btnbg1_s = 2130837834;

		public static final int plane_btnbg2 = 2130837835;

		public static final int plane_button_list_normal = 2130837836;

		public static final int plane_calendar_icon = 2130837837;

		public static final int plane_call = 2130837838;

		public static final int plane_card_avaiable = 2130837839;

		public static final int plane_card_back_three = 2130837840;

		public static final int plane_city_select_bg = 2130837841;

		public static final int plane_city_selected = 2130837842;

		public static final int plane_co_commonbg = 2130837843;

		public static final int plane_commit_order_price_detail_icon = 2130837844;

		public static final int plane_customercall = 2130837845;

		public static final int plane_edittextnormal = 2130837846;

		public static final int plane_edittextselected = 2130837847;

		public static final int plane_edittextselected_tm = 2130837848;

		public static final int plane_filte_bg_yuanjiao = 2130837849;

		public static final int plane_filte_menu_bg = 2130837850;

		public static final int plane_follow_dlg_bg = 2130837851;

		public static final int plane_follow_dlg_btn_cancel = 2130837852;

		public static final int plane_follow_dlg_btn_ok = 2130837853;

		public static final int plane_guarantee = 2130837854;

		public static final int plane_header_left_none = 2130837855;

		public static final int plane_header_left_select = 2130837856;

		public static final int plane_header_right_none = 2130837857;

		public static final int plane_header_right_select = 2130837858;

		public static final int plane_hello = 2130837859;

		public static final int plane_ic_launcher = 2130837860;

		public static final int plane_icon = 2130837861;

		public static final int plane_icon_add = 2130837862;

		public static final int plane_icon_button_icon = 2130837863;

		public static final int plane_icon_contacts = 2130837864;

		public static final int plane_icon_ok = 2130837865;

		public static final int plane_input_cancle = 2130837866;

		public static final int plane_keyboard_cancel = 2130837867;

		public static final int plane_keyboard_down = 2130837868;

		public static final int plane_keyboard_down2 = 2130837869;

		public static final int plane_keyboard_topbg = 2130837870;

		public static final int plane_keyboard_up = 2130837871;

		public static final int plane_keyboard_up2 = 2130837872;

		public static final int plane_ldys_get_code_btn = 2130837873;

		public static final int plane_ldys_get_code_press_btn = 2130837874;

		public static final int plane_list_selector = 2130837875;

		public static final int plane_list_selector_00000000 = 2130837876;

		public static final int plane_list_selector_normal = 2130837877;

		public static final int plane_list_selector_press = 2130837878;

		public static final int plane_load_bg = 2130837879;

		public static final int plane_login_button_none = 2130837880;

		public static final int plane_login_button_press = 2130837881;

		public static final int plane_m_1 = 2130837882;

		public static final int plane_m_1_s = 2130837883;

		public static final int plane_m_2 = 2130837884;

		public static final int plane_m_2_s = 2130837885;

		public static final int plane_m_3 = 2130837886;

		public static final int plane_m_3_s = 2130837887;

		public static final int plane_m_4 = 2130837888;

		public static final int plane_m_4_s = 2130837889;

		public static final int plane_m_5 = 2130837890;

		public static final int plane_m_5_s = 2130837891;

		public static final int plane_main_safe_tip = 2130837892;

		public static final int plane_message = 2130837893;

		public static final int plane_message2 = 2130837894;

		public static final int plane_ota_mask = 2130837895;

		public static final int plane_prome_code_list_not_use_bg = 2130837896;

		public static final int plane_prome_code_nomal = 2130837897;

		public static final int plane_prome_code_seclete = 2130837898;

		public static final int plane_prome_notify_close = 2130837899;

		public static final int plane_promo_code_content_bg = 2130837900;

		public static final int plane_promo_code_how_use_bg = 2130837901;

		public static final int plane_promo_code_line = 2130837902;

		public static final int plane_promo_code_notify = 2130837903;

		public static final int plane_qualification = 2130837904;

		public static final int plane_safe = 2130837905;

		public static final int plane_search_bg = 2130837906;

		public static final int plane_select_btn_none = 2130837907;

		public static final int plane_select_btn_none1 = 2130837908;

		public static final int plane_select_btn_none_buttom1 = 2130837909;

		public static final int plane_select_btn_press = 2130837910;

		public static final int plane_select_btn_press1 = 2130837911;

		public static final int plane_select_btn_press_buttom1 = 2130837912;

		public static final int plane_status_detail_bg = 2130837913;

		public static final int plane_status_msg = 2130837914;

		public static final int plane_status_msg_bg = 2130837915;

		public static final int plane_tab_selector = 2130837916;

		public static final int plane_tabbg = 2130837917;

		public static final int plane_tabbg1 = 2130837918;

		public static final int plane_tabbg_select = 2130837919;

		public static final int plane_topbg = 2130837920;

		public static final int plane_topbtn_bg = 2130837921;

		public static final int plane_topbtn_bg2 = 2130837922;

		public static final int plane_usercenter_follows = 2130837923;

		public static final int plane_usercenter_header_bg = 2130837924;

		public static final int plane_usercenter_infos = 2130837925;

		public static final int plane_usercenter_login_button_none = 2130837926;

		public static final int plane_usercenter_login_button_press = 2130837927;

		public static final int plane_usercenter_orders = 2130837928;

		public static final int plane_usercenter_person = 2130837929;

		public static final int red = 2130837930;

		public static final int rnone = 2130838166;

		public static final int room_list_manfang = 2130837931;

		public static final int rpressed = 2130838167;

		public static final int score_star01 = 2130837932;

		public static final int score_star02 = 2130837933;

		public static final int sda = 2130837934;

		public static final int search_button_background = 2130837935;

		public static final int search_button_none = 2130837936;

		public static final int search_button_press = 2130837937;

		public static final int search_button_pressed_background = 2130837938;

		public static final int search_history_label_icon = 2130837939;

		public static final int select_btn_none = 2130837940;

		public static final int select_btn_press = 2130837941;

		public static final int setting_left_icon = 2130837942;

		public static final int shake_background = 2130837943;

		public static final int shake_pressed_background = 2130837944;

		public static final int slider_bar_bg_e = 2130837945;

		public static final int slider_bar_bg_m = 2130837946;

		public static final int slider_bar_bg_s = 2130837947;

		public static final int tab_bg = 2130838160;

		public static final int tab_items_selected_bg = 2130838162;

		public static final int tab_selected_bg = 2130838161;

		public static final int tabbar_filter_grade_item_icon = 2130837948;

		public static final int tabbar_filter_grade_item_selected_icon = 2130837949;

		public static final int timepicker_down_normal = 2130837950;

		public static final int timepicker_down_pressed = 2130837951;

		public static final int timepicker_input_normal = 2130837952;

		public static final int timepicker_up_normal = 2130837953;

		public static final int timepicker_up_pressed = 2130837954;

		public static final int timetable_button_none = 2130837955;

		public static final int timetable_button_press = 2130837956;

		public static final int tip01 = 2130837957;

		public static final int tip02 = 2130837958;

		public static final int title_arrow = 2130837959;

		public static final int title_button_background = 2130837960;

		public static final int title_button_pressed_background = 2130837961;

		public static final int title_quavitia = 2130837962;

		public static final int transparent = 2130838149;

		public static final int travel_hollo = 2130837963;

		public static final int type_button_background = 2130837964;

		public static final int type_button_pressed_background = 2130837965;

		public static final int umeng_common_gradient_green = 2130837966;

		public static final int umeng_common_gradient_orange = 2130837967;

		public static final int umeng_common_gradient_red = 2130837968;

		public static final int umeng_fb_arrow_right = 2130837969;

		public static final int umeng_fb_back_normal = 2130837970;

		public static final int umeng_fb_back_selected = 2130837971;

		public static final int umeng_fb_back_selector = 2130837972;

		public static final int umeng_fb_bar_bg = 2130837973;

		public static final int umeng_fb_btn_bg_selector = 2130837974;

		public static final int umeng_fb_conversation_bg = 2130837975;

		public static final int umeng_fb_gradient_green = 2130837976;

		public static final int umeng_fb_gradient_orange = 2130837977;

		public static final int umeng_fb_gray_frame = 2130837978;

		public static final int umeng_fb_list_item = 2130837979;

		public static final int umeng_fb_list_item_pressed = 2130837980;

		public static final int umeng_fb_list_item_selector = 2130837981;

		public static final int umeng_fb_logo = 2130837982;

		public static final int umeng_fb_point_new = 2130837983;

		public static final int umeng_fb_point_normal = 2130837984;

		public static final int umeng_fb_reply_left_bg = 2130837985;

		public static final int umeng_fb_reply_right_bg = 2130837986;

		public static final int umeng_fb_see_list_normal = 2130837987;

		public static final int umeng_fb_see_list_pressed = 2130837988;

		public static final int umeng_fb_see_list_selector = 2130837989;

		public static final int umeng_fb_statusbar_icon = 2130837990;

		public static final int umeng_fb_submit_selector = 2130837991;

		public static final int umeng_fb_tick_normal = 2130837992;

		public static final int umeng_fb_tick_selected = 2130837993;

		public static final int umeng_fb_tick_selector = 2130837994;

		public static final int umeng_fb_top_banner = 2130837995;

		public static final int umeng_fb_user_bubble = 2130837996;

		public static final int umeng_fb_write_normal = 2130837997;

		public static final int umeng_fb_write_pressed = 2130837998;

		public static final int umeng_fb_write_selector = 2130837999;

		public static final int umeng_socialize_action_back = 2130838000;

		public static final int umeng_socialize_action_back_normal = 2130838001;

		public static final int umeng_socialize_action_back_selected = 2130838002;

		public static final int umeng_socialize_action_comment_normal = 2130838003;

		public static final int umeng_socialize_action_comment_selected = 2130838004;

		public static final int umeng_socialize_action_item_bg = 2130838005;

		public static final int umeng_socialize_action_like = 2130838006;

		public static final int umeng_socialize_action_personal_icon = 2130838007;

		public static final int umeng_socialize_action_personal_normal = 2130838008;

		public static final int umeng_socialize_action_personal_selected = 2130838009;

		public static final int umeng_socialize_action_share_icon = 2130838010;

		public static final int umeng_socialize_action_share_normal = 2130838011;

		public static final int umeng_socialize_action_share_selected = 2130838012;

		public static final int umeng_socialize_action_unlike = 2130838013;

		public static final int umeng_socialize_actionbar_bg = 2130838014;

		public static final int umeng_socialize_at_button = 2130838015;

		public static final int umeng_socialize_at_label_bg = 2130838016;

		public static final int umeng_socialize_at_normal = 2130838017;

		public static final int umeng_socialize_at_search_bg = 2130838018;

		public static final int umeng_socialize_at_selected = 2130838019;

		public static final int umeng_socialize_bind_bg = 2130838020;

		public static final int umeng_socialize_bind_bt = 2130838021;

		public static final int umeng_socialize_bind_select_bg = 2130838022;

		public static final int umeng_socialize_button_blue = 2130838023;

		public static final int umeng_socialize_button_grey = 2130838024;

		public static final int umeng_socialize_button_grey_blue = 2130838025;

		public static final int umeng_socialize_button_login = 2130838026;

		public static final int umeng_socialize_button_login_normal = 2130838027;

		public static final int umeng_socialize_button_login_pressed = 2130838028;

		public static final int umeng_socialize_button_red = 2130838029;

		public static final int umeng_socialize_button_red_blue = 2130838030;

		public static final int umeng_socialize_button_white = 2130838031;

		public static final int umeng_socialize_button_white_blue = 2130838032;

		public static final int umeng_socialize_checked = 2130838033;

		public static final int umeng_socialize_comment_bg = 2130838034;

		public static final int umeng_socialize_comment_icon = 2130838035;

		public static final int umeng_socialize_comment_item_bg_shape = 2130838036;

		public static final int umeng_socialize_comment_normal = 2130838037;

		public static final int umeng_socialize_comment_selected = 2130838038;

		public static final int umeng_socialize_commnet_header_bg = 2130838039;

		public static final int umeng_socialize_default_avatar = 2130838040;

		public static final int umeng_socialize_divider_line = 2130838041;

		public static final int umeng_socialize_douban_off = 2130838042;

		public static final int umeng_socialize_douban_on = 2130838043;

		public static final int umeng_socialize_facebook = 2130838044;

		public static final int umeng_socialize_facebook_close = 2130838045;

		public static final int umeng_socialize_facebook_off = 2130838046;

		public static final int umeng_socialize_fetch_image = 2130838047;

		public static final int umeng_socialize_fetch_image_disabled = 2130838048;

		public static final int umeng_socialize_fetch_location = 2130838049;

		public static final int umeng_socialize_fetch_location_disabled = 2130838050;

		public static final int umeng_socialize_follow_check = 2130838051;

		public static final int umeng_socialize_follow_off = 2130838052;

		public static final int umeng_socialize_follow_on = 2130838053;

		public static final int umeng_socialize_gmail = 2130838054;

		public static final int umeng_socialize_gmail_off = 2130838055;

		public static final int umeng_socialize_google = 2130838056;

		public static final int umeng_socialize_google_off = 2130838057;

		public static final int umeng_socialize_input_bar = 2130838058;

		public static final int umeng_socialize_light_bar_bg = 2130838059;

		public static final int umeng_socialize_light_bar_bg_pad = 2130838060;

		public static final int umeng_socialize_location_grey = 2130838061;

		public static final int umeng_socialize_location_ic = 2130838062;

		public static final int umeng_socialize_location_mark = 2130838063;

		public static final int umeng_socialize_location_off = 2130838064;

		public static final int umeng_socialize_location_on = 2130838065;

		public static final int umeng_socialize_nav_bar_bg = 2130838066;

		public static final int umeng_socialize_nav_bar_bg_pad = 2130838067;

		public static final int umeng_socialize_oauth_check = 2130838068;

		public static final int umeng_socialize_oauth_check_off = 2130838069;

		public static final int umeng_socialize_oauth_check_on = 2130838070;

		public static final int umeng_socialize_pulltorefresh_arrow = 2130838071;

		public static final int umeng_socialize_pv = 2130838072;

		public static final int umeng_socialize_qq_login = 2130838073;

		public static final int umeng_socialize_qq_off = 2130838074;

		public static final int umeng_socialize_qq_on = 2130838075;

		public static final int umeng_socialize_qzone_off = 2130838076;

		public static final int umeng_socialize_qzone_on = 2130838077;

		public static final int umeng_socialize_refersh = 2130838078;

		public static final int umeng_socialize_renren_off = 2130838079;

		public static final int umeng_socialize_renren_on = 2130838080;

		public static final int umeng_socialize_search_icon = 2130838081;

		public static final int umeng_socialize_shape_bt = 2130838082;

		public static final int umeng_socialize_shape_cyan = 2130838083;

		public static final int umeng_socialize_shape_hollow_grey = 2130838084;

		public static final int umeng_socialize_shape_red = 2130838085;

		public static final int umeng_socialize_shape_solid_black = 2130838086;

		public static final int umeng_socialize_shape_solid_grey = 2130838087;

		public static final int umeng_socialize_shape_yellow = 2130838088;

		public static final int umeng_socialize_share_music = 2130838089;

		public static final int umeng_socialize_share_pic = 2130838090;

		public static final int umeng_socialize_share_to_button = 2130838091;

		public static final int umeng_socialize_share_transparent_corner = 2130838092;

		public static final int umeng_socialize_share_video = 2130838093;

		public static final int umeng_socialize_shareboard_item_background = 2130838094;

		public static final int umeng_socialize_sidebar_normal = 2130838095;

		public static final int umeng_socialize_sidebar_selected = 2130838096;

		public static final int umeng_socialize_sidebar_selector = 2130838097;

		public static final int umeng_socialize_sina_off = 2130838098;

		public static final int umeng_socialize_sina_on = 2130838099;

		public static final int umeng_socialize_slate_bg = 2130838100;

		public static final int umeng_socialize_sms = 2130838101;

		public static final int umeng_socialize_sms_off = 2130838102;

		public static final int umeng_socialize_switchbutton_bottom = 2130838103;

		public static final int umeng_socialize_switchbutton_btn_pressed = 2130838104;

		public static final int umeng_socialize_switchbutton_btn_unpressed = 2130838105;

		public static final int umeng_socialize_switchbutton_frame = 2130838106;

		public static final int umeng_socialize_switchbutton_mask = 2130838107;

		public static final int umeng_socialize_switchimage_choose = 2130838108;

		public static final int umeng_socialize_switchimage_unchoose = 2130838109;

		public static final int umeng_socialize_title_back_bt = 2130838110;

		public static final int umeng_socialize_title_back_bt_normal = 2130838111;

		public static final int umeng_socialize_title_back_bt_selected = 2130838112;

		public static final int umeng_socialize_title_right_bt = 2130838113;

		public static final int umeng_socialize_title_right_bt_normal = 2130838114;

		public static final int umeng_socialize_title_right_bt_selected = 2130838115;

		public static final int umeng_socialize_title_tab_button_left = 2130838116;

		public static final int umeng_socialize_title_tab_button_right = 2130838117;

		public static final int umeng_socialize_title_tab_left_normal = 2130838118;

		public static final int umeng_socialize_title_tab_left_pressed = 2130838119;

		public static final int umeng_socialize_title_tab_right_normal = 2130838120;

		public static final int umeng_socialize_title_tab_right_pressed = 2130838121;

		public static final int umeng_socialize_twitter = 2130838122;

		public static final int umeng_socialize_twitter_off = 2130838123;

		public static final int umeng_socialize_tx_off = 2130838124;

		public static final int umeng_socialize_tx_on = 2130838125;

		public static final int umeng_socialize_ucenter_hbg = 2130838126;

		public static final int umeng_socialize_wechat = 2130838127;

		public static final int umeng_socialize_wechat_gray = 2130838128;

		public static final int umeng_socialize_window_shadow_pad = 2130838129;

		public static final int umeng_socialize_wxcircle = 2130838130;

		public static final int umeng_socialize_wxcircle_gray = 2130838131;

		public static final int umeng_socialize_x_button = 2130838132;

		public static final int umeng_update_button_cancel_bg_focused = 2130838133;

		public static final int umeng_update_button_cancel_bg_normal = 2130838134;

		public static final int umeng_update_button_cancel_bg_selector = 2130838135;

		public static final int umeng_update_button_cancel_bg_tap = 2130838136;

		public static final int umeng_update_button_close_bg_selector = 2130838137;

		public static final int umeng_update_button_ok_bg_focused = 2130838138;

		public static final int umeng_update_button_ok_bg_normal = 2130838139;

		public static final int umeng_update_button_ok_bg_selector = 2130838140;

		public static final int umeng_update_button_ok_bg_tap = 2130838141;

		public static final int umeng_update_close_bg_normal = 2130838142;

		public static final int umeng_update_close_bg_tap = 2130838143;

		public static final int umeng_update_dialog_bg = 2130838144;

		public static final int umeng_update_title_bg = 2130838145;

		public static final int umeng_update_wifi_disable = 2130838146;

		public static final int view_price_slider_operator_none = 2130838152;

		public static final int view_price_slider_operator_pressed = 2130838153;

		public static final int warning2 = 2130838147;

		public static final int white_selected_bg = 2130838163;

		public static final int xlistview_arrow = 2130838148;
	}

	public static final class dimen {
		public static final int alphabet_size = 2131099672;

		public static final int call_slider_height = 2131099649;

		public static final int checkbox = 2131099670;

		public static final int hotel_location_tabbar_height = 2131099669;

		public static final int isReceiverCheckBox = 2131099671;

		public static final int list_item_height = 2131099666;

		public static final int list_item_image_height = 2131099668;

		public static final int list_item_image_width = 2131099667;

		public static final int list_sort_item_height = 2131099663;

		public static final int list_sort_operator_height = 2131099662;

		public static final int list_sort_tabbar_background_height = 2131099658;

		public static final int list_sort_tabbar_filter_more_buttons_height = 2131099664;

		public static final int list_sort_tabbar_filter_more_buttons_text = 2131099665;

		public static final int list_sort_tabbar_height = 2131099659;

		public static final int list_sort_tabbar_icon_width = 2131099661;

		public static final int list_sort_tabbar_text = 2131099660;

		public static final int main_item_height = 2131099650;

		public static final int main_label = 2131099651;

		public static final int main_search_height = 2131099653;

		public static final int main_text = 2131099652;

		public static final int title_view_height = 2131099648;

		public static final int umeng_socialize_pad_window_height = 2131099673;

		public static final int umeng_socialize_pad_window_width = 2131099674;

		public static final int view_price_buttons_height = 2131099656;

		public static final int view_price_buttons_text = 2131099657;

		public static final int view_price_height = 2131099655;

		public static final int view_price_slider_height = 2131099654;
	}

	public static final class color {
		public static final int base_background = 2131034112;

		public static final int huoche_sele_color = 2131034124;

		public static final int keyword_search_button_search_color = 2131034119;

		public static final int list_tabbar_filter_more_cancel_color = 2131034123;

		public static final int list_tabbar_filter_more_ok_color = 2131034122;

		public static final int list_tabbar_text_color = 2131034120;

		public static final int list_tabbar_text_select_color = 2131034121;

		public static final int main_hint_color = 2131034116;

		public static final int main_label_color = 2131034114;

		public static final int main_menu_background = 2131034113;

		public static final int main_text_color = 2131034115;

		public static final int palne_base_listbg = 2131034127;

		public static final int plane_arrive_city = 2131034169;

		public static final int plane_base = 2131034125;

		public static final int plane_base_blue_text = 2131034157;

		public static final int plane_base_button_search_text_color = 2131034138;

		public static final int plane_base_checidetail_qujian_station_color = 2131034153;

		public static final int plane_base_comment_top_bar_color = 2131034159;

		public static final int plane_base_comment_top_bar_line_color = 2131034160;

		public static final int plane_base_content_text_color = 2131034143;

		public static final int plane_base_dis_price_text_color = 2131034146;

		public static final int plane_base_distance_text_color = 2131034148;

		public static final int plane_base_footer_color = 2131034140;

		public static final int plane_base_glay_background = 2131034158;

		public static final int plane_base_head_color = 2131034139;

		public static final int plane_base_info_bar_color = 2131034137;

		public static final int plane_base_info_color = 2131034151;

		public static final int plane_base_input_text_color = 2131034144;

		public static final int plane_base_list_divider_color = 2131034136;

		public static final int plane_base_mask_color = 2131034156;

		public static final int plane_base_name_text_color = 2131034145;

		public static final int plane_base_phone_text_color = 2131034149;

		public static final int plane_base_price_text_color = 2131034147;

		public static final int plane_base_songpiao_text_color = 2131034150;

		public static final int plane_base_tab_divider_color = 2131034152;

		public static final int plane_base_tab_selected_color = 2131034155;

		public static final int plane_base_tab_unselected_color = 2131034154;

		public static final int plane_base_text_color = 2131034141;

		public static final int plane_base_tip_text_color = 2131034142;

		public static final int plane_base_title_text_color = 2131034128;

		public static final int plane_base_white = 2131034126;

		public static final int plane_cities_label_color = 2131034135;

		public static final int plane_defalut_city = 2131034170;

		public static final int plane_depart_city = 2131034168;

		public static final int plane_money_yellow = 2131034166;

		public static final int plane_order_status_chupiaoed = 2131034173;

		public static final int plane_order_status_waitchupiao = 2131034172;

		public static final int plane_order_status_waitpay = 2131034171;

		public static final int plane_progress_b_color = 2131034163;

		public static final int plane_progress_m_color = 2131034162;

		public static final int plane_progress_t_color = 2131034161;

		public static final int plane_tab_bg = 2131034130;

		public static final int plane_tab_button_none_color = 2131034133;

		public static final int plane_tab_button_sele_color = 2131034134;

		public static final int plane_tab_title_text_color = 2131034131;

		public static final int plane_tab_title_text_sele_color = 2131034132;

		public static final int plane_title_bg = 2131034129;

		public static final int plane_week_week_text_color = 2131034164;

		public static final int plane_week_work_text_color = 2131034165;

		public static final int plane_xiaomi_text_base_color = 2131034167;

		public static final int umeng_fb_color_btn_normal = 2131034175;

		public static final int umeng_fb_color_btn_pressed = 2131034174;

		public static final int umeng_socialize_color_group = 2131034177;

		public static final int umeng_socialize_comments_bg = 2131034176;

		public static final int umeng_socialize_divider = 2131034180;

		public static final int umeng_socialize_edit_bg = 2131034187;

		public static final int umeng_socialize_grid_divider_line = 2131034188;

		public static final int umeng_socialize_list_item_bgcolor = 2131034179;

		public static final int umeng_socialize_list_item_textcolor = 2131034178;

		public static final int umeng_socialize_text_friends_list = 2131034183;

		public static final int umeng_socialize_text_share_content = 2131034184;

		public static final int umeng_socialize_text_time = 2131034181;

		public static final int umeng_socialize_text_title = 2131034182;

		public static final int umeng_socialize_text_ucenter = 2131034186;

		public static final int umeng_socialize_ucenter_bg = 2131034185;

		public static final int view_price_buttons_cancel_color = 2131034117;

		public static final int view_price_buttons_ok_color = 2131034118;
	}

	public static final class attr {
		public static final int aroundBackground = 2130771968;

		public static final int loadLogoIcon = 2130771970;

		public static final int maskBackground = 2130771969;
	}

	public static final class styleable {
		public static final int LoadLogoView_aroundBackground = 0;

		public static final int LoadLogoView_loadLogoIcon = 2;

		public static final int LoadLogoView_maskBackground = 1;

		public static final int[] LoadLogoView = { 2130771968, 2130771969, 2130771970 };
	}

	public static final class array {
		public static final int main_menu_items = 2131165184;

		public static final int plane_filter_time_items = 2131165186;

		public static final int price_select_items = 2131165185;

		public static final int share_items = 2131165187;
	}

	public static final class anim {
		public static final int input_activity_close_enter = 2130968576;

		public static final int input_activity_close_exit = 2130968577;

		public static final int input_activity_open_enter = 2130968578;

		public static final int input_activity_open_exit = 2130968579;

		public static final int logo_around = 2130968580;

		public static final int logo_mask_move_to_top = 2130968581;

		public static final int plane_activity_close_enter = 2130968582;

		public static final int plane_activity_close_exit = 2130968583;

		public static final int plane_activity_open_enter = 2130968584;

		public static final int plane_activity_open_exit = 2130968585;

		public static final int plane_flight_ota_info_hide = 2130968586;

		public static final int plane_flight_ota_info_show = 2130968587;

		public static final int plane_hide_custom_input_method = 2130968588;

		public static final int plane_input_activity_close_enter = 2130968589;

		public static final int plane_input_activity_close_exit = 2130968590;

		public static final int plane_input_activity_open_enter = 2130968591;

		public static final int plane_input_activity_open_exit = 2130968592;

		public static final int plane_main_activity_open_enter = 2130968593;

		public static final int plane_main_activity_open_exit = 2130968594;

		public static final int plane_move_to_bottom = 2130968595;

		public static final int plane_move_to_left = 2130968596;

		public static final int plane_move_to_right = 2130968597;

		public static final int plane_move_to_top = 2130968598;

		public static final int plane_next_activity_close_enter = 2130968599;

		public static final int plane_next_activity_close_exit = 2130968600;

		public static final int plane_next_activity_open_enter = 2130968601;

		public static final int plane_next_activity_open_exit = 2130968602;

		public static final int plane_push_left_in = 2130968603;

		public static final int plane_push_left_out = 2130968604;

		public static final int plane_show_custom_input_method = 2130968605;

		public static final int plane_tab_selector_move_to_left = 2130968606;

		public static final int plane_tab_selector_move_to_right = 2130968607;

		public static final int push_left_in = 2130968608;

		public static final int push_left_out = 2130968609;

		public static final int umeng_fb_slide_in_from_left = 2130968610;

		public static final int umeng_fb_slide_in_from_right = 2130968611;

		public static final int umeng_fb_slide_out_from_left = 2130968612;

		public static final int umeng_fb_slide_out_from_right = 2130968613;

		public static final int umeng_socialize_fade_in = 2130968614;

		public static final int umeng_socialize_fade_out = 2130968615;

		public static final int umeng_socialize_shareboard_animation_in = 2130968616;

		public static final int umeng_socialize_shareboard_animation_out = 2130968617;

		public static final int umeng_socialize_slide_in_from_bottom = 2130968618;

		public static final int umeng_socialize_slide_out_from_bottom = 2130968619;
	}
}
