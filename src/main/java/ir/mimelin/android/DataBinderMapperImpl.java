/*
 * Maps layout resource ids and root-view tags to the generated binding classes for this module. A
 * static table turns each layout id into a local number from 1 to 53. getDataBinder looks that
 * number up, requires a tag on the view, and sends the call to one of two switch methods split at
 * 50; each checks the exact tag string and builds the matching binding. getLayoutId runs the
 * reverse path from tag string to layout id, convertBrIdToString names binding variable ids, and
 * collectDependencies returns the base-adapters mapper as this mapper's one dependency.
 */
package ir.mimelin.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.DialogPostUpdateMessageBinding;
import app.ui.binding.FragmentDamageCountBinding;
import app.ui.binding.FragmentSelectFromChipsBinding;
import app.ui.binding.ViewTabedFragmentBinding;
import app.ui.binding.DialogSelectShebaBinding;
import app.ui.binding.FragmentDeliveryTimeBinding;
import app.ui.binding.FragmentSelectFromListBinding;
import app.ui.binding.ActivityNorneLiaBinding;
import app.ui.binding.ActivityCarServicesBinding;
import app.ui.binding.DialogUpdateBinding;
import app.ui.binding.FragmentDevliveryOptionBinding;
import app.ui.binding.FragmentWithdrawalBinding;
import app.ui.binding.FragmentAddCreditBinding;
import app.ui.binding.FragmentHadInsuranceBinding;
import app.ui.binding.ItemArrowButtonBinding;
import app.ui.binding.ActivityContactResultBinding;
import app.ui.binding.FragmentNorneLiaFilterBinding;
import app.ui.binding.FragmentInsuranceUserInfoBinding;
import app.ui.binding.ItemBankCoverBinding;
import app.ui.binding.ActivityEsterdadBinding;
import app.ui.binding.FragmentNorneLiaFinalizeBinding;
import app.ui.binding.FragmentMoneyTransferFinalizeBinding;
import app.ui.binding.ItemCarAccidentsVeneshBinding;
import app.ui.binding.ActivityFullScreenVideoBinding;
import app.ui.binding.FragmentNorneLiaStartBinding;
import app.ui.binding.FragmentMoneyTransferInitiateBinding;
import app.ui.binding.ItemCarBodyOfferBinding;
import app.ui.binding.ActivityMoneyTransferBinding;
import app.ui.binding.FragmentNorneLiaUserDocumentsBinding;
import app.ui.binding.FragmentMyCardsBinding;
import app.ui.binding.ItemCarInsuranceOfferBinding;
import app.ui.binding.ActivityShopBinding;
import app.ui.binding.FragmentCarAccessoriesValueBinding;
import app.ui.binding.FragmentMyIdsBinding;
import app.ui.binding.ItemUploadFileBinding;
import app.ui.binding.ActivitySubcategoriesBinding;
import app.ui.binding.FragmentCarAccidentsResultBinding;
import app.ui.binding.FragmentOrderReviewBinding;
import app.ui.binding.MainToolbarBinding;
import app.ui.binding.ActivityUserIncomeInfoBinding;
import app.ui.binding.FragmentCarBodyOffersBinding;
import app.ui.binding.FragmentPreRegisterBinding;
import app.ui.binding.RgOperatorListBinding;
import app.ui.binding.DialogChangeUserRoleBinding;
import app.ui.binding.FragmentCarBodyReviewBinding;
import app.ui.binding.FragmentProfileBinding;
import app.ui.binding.RowDebitcardBinding;
import app.ui.binding.DialogChooseImageAppBinding;
import app.ui.binding.FragmentCarValueBinding;
import app.ui.binding.FragmentReasonOfRefundBinding;
import app.ui.binding.ViewTabedActivityBinding;
import app.ui.binding.DialogNoInternetConnectionBinding;
import app.ui.binding.ActivityAddIdBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in static lookup tables filled once at class load, so instances have no fields
 * of their own and every instance reads the same tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run from 1 to 53 with no gaps, in the alphabetical order of the layout
   * names. 0 is never used because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats only values above 0 as found. Each number also picks its dispatch method,
   * so renumbering can move a layout from one switch method to the other.
   */
  private static final int LAYOUT_ACTIVITYADDID = 1;

  private static final int LAYOUT_ACTIVITYBIMEBAZAAR = 2;

  private static final int LAYOUT_ACTIVITYCARSERVICES = 3;

  private static final int LAYOUT_ACTIVITYCONTACTRESULT = 4;

  private static final int LAYOUT_ACTIVITYESTERDAD = 5;

  private static final int LAYOUT_ACTIVITYFULLSCREENVIDEO = 6;

  private static final int LAYOUT_ACTIVITYMONEYTRANSFER = 7;

  private static final int LAYOUT_ACTIVITYSHOP = 8;

  private static final int LAYOUT_ACTIVITYSUBCATEGORIES = 9;

  private static final int LAYOUT_ACTIVITYUSERINCOMEINFO = 10;

  private static final int LAYOUT_DIALOGCHANGEUSERROLE = 11;

  private static final int LAYOUT_DIALOGCHOOSEIMAGEAPP = 12;

  private static final int LAYOUT_DIALOGNOINTERNETCONNECTION = 13;

  private static final int LAYOUT_DIALOGPOSTUPDATEMESSAGE = 14;

  private static final int LAYOUT_DIALOGSELECTSHEBA = 15;

  private static final int LAYOUT_DIALOGUPDATE = 16;

  private static final int LAYOUT_FRAGMENTADDCREDIT = 17;

  private static final int LAYOUT_FRAGMENTBIMEBAZAARFILTER = 18;

  private static final int LAYOUT_FRAGMENTBIMEBAZAARFINALIZE = 19;

  private static final int LAYOUT_FRAGMENTBIMEBAZAARSTART = 20;

  private static final int LAYOUT_FRAGMENTBIMEBAZAARUSERDOCUMENTS = 21;

  private static final int LAYOUT_FRAGMENTCARACCESSORIESVALUE = 22;

  private static final int LAYOUT_FRAGMENTCARACCIDENTSRESULT = 23;

  private static final int LAYOUT_FRAGMENTCARBODYOFFERS = 24;

  private static final int LAYOUT_FRAGMENTCARBODYREVIEW = 25;

  private static final int LAYOUT_FRAGMENTCARVALUE = 26;

  private static final int LAYOUT_FRAGMENTDAMAGECOUNT = 27;

  private static final int LAYOUT_FRAGMENTDELIVERYTIME = 28;

  private static final int LAYOUT_FRAGMENTDEVLIVERYOPTION = 29;

  private static final int LAYOUT_FRAGMENTHADINSURANCE = 30;

  private static final int LAYOUT_FRAGMENTINSURANCEUSERINFO = 31;

  private static final int LAYOUT_FRAGMENTMONEYTRANSFERFINALIZE = 32;

  private static final int LAYOUT_FRAGMENTMONEYTRANSFERINITIATE = 33;

  private static final int LAYOUT_FRAGMENTMYCARDS = 34;

  private static final int LAYOUT_FRAGMENTMYIDS = 35;

  private static final int LAYOUT_FRAGMENTORDERREVIEW = 36;

  private static final int LAYOUT_FRAGMENTPREREGISTER = 37;

  private static final int LAYOUT_FRAGMENTPROFILE = 38;

  private static final int LAYOUT_FRAGMENTREASONOFREFUND = 39;

  private static final int LAYOUT_FRAGMENTSELECTFROMCHIPS = 40;

  private static final int LAYOUT_FRAGMENTSELECTFROMLIST = 41;

  private static final int LAYOUT_FRAGMENTWITHDRAWAL = 42;

  private static final int LAYOUT_ITEMARROWBUTTON = 43;

  private static final int LAYOUT_ITEMBANKCOVER = 44;

  private static final int LAYOUT_ITEMCARACCIDENTSVENESH = 45;

  private static final int LAYOUT_ITEMCARBODYOFFER = 46;

  private static final int LAYOUT_ITEMCARINSURANCEOFFER = 47;

  private static final int LAYOUT_ITEMUPLOADFILE = 48;

  /**
   * The last number served by getBindingForLayouts1To50: (49 - 1) / 50 = 0 and (50 - 1) / 50 = 0.
   */
  private static final int LAYOUT_MAINTOOLBAR = 49;

  private static final int LAYOUT_RGOPERATORLIST = 50;

  /**
   * The first number served by the second method: (51 - 1) / 50 = 1, which routes to
   * getBindingForLayouts51To53.
   */
  private static final int LAYOUT_ROWDEBITCARD = 51;

  private static final int LAYOUT_VIEWTABEDACTIVITY = 52;

  /**
   * The highest local number. Both lookup tables are sized 53 to match. A 54th number would give
   * (54 - 1) / 50 = 1 and reach getBindingForLayouts51To53, which returns null unless it has a
   * case for it.
   */
  private static final int LAYOUT_VIEWTABEDFRAGMENT = 53;

  /**
   * Keyed by layout resource id, valued by the local numbers above. It is public and static, so
   * every instance shares it, and the static block below fills it before any method can read it.
   * The initial capacity 53 matches the number of entries put.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(53);

  static {
    // Each put pairs a layout id with its local constant. A layout id missing here makes both
    // getDataBinder overloads return null, because the lookup then yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_id, LAYOUT_ACTIVITYADDID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bime_bazaar, LAYOUT_ACTIVITYBIMEBAZAAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_car_services, LAYOUT_ACTIVITYCARSERVICES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_result, LAYOUT_ACTIVITYCONTACTRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_esterdad, LAYOUT_ACTIVITYESTERDAD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_full_screen_video, LAYOUT_ACTIVITYFULLSCREENVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_money_transfer, LAYOUT_ACTIVITYMONEYTRANSFER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shop, LAYOUT_ACTIVITYSHOP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subcategories, LAYOUT_ACTIVITYSUBCATEGORIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_income_info, LAYOUT_ACTIVITYUSERINCOMEINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_change_user_role, LAYOUT_DIALOGCHANGEUSERROLE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_choose_image_app, LAYOUT_DIALOGCHOOSEIMAGEAPP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_no_internet_connection, LAYOUT_DIALOGNOINTERNETCONNECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_post_update_message, LAYOUT_DIALOGPOSTUPDATEMESSAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_sheba, LAYOUT_DIALOGSELECTSHEBA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_credit, LAYOUT_FRAGMENTADDCREDIT);
        // Entries follow the order of the constants, so the local number rises by one per line.
        // SparseIntArray.put overwrites, so a repeated layout id key would keep only the last
        // value put.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bime_bazaar_filter, LAYOUT_FRAGMENTBIMEBAZAARFILTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bime_bazaar_finalize, LAYOUT_FRAGMENTBIMEBAZAARFINALIZE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bime_bazaar_start, LAYOUT_FRAGMENTBIMEBAZAARSTART);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bime_bazaar_user_documents, LAYOUT_FRAGMENTBIMEBAZAARUSERDOCUMENTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_car_accessories_value, LAYOUT_FRAGMENTCARACCESSORIESVALUE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_car_accidents_result, LAYOUT_FRAGMENTCARACCIDENTSRESULT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_car_body_offers, LAYOUT_FRAGMENTCARBODYOFFERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_car_body_review, LAYOUT_FRAGMENTCARBODYREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_car_value, LAYOUT_FRAGMENTCARVALUE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_damage_count, LAYOUT_FRAGMENTDAMAGECOUNT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delivery_time, LAYOUT_FRAGMENTDELIVERYTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_devlivery_option, LAYOUT_FRAGMENTDEVLIVERYOPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_had_insurance, LAYOUT_FRAGMENTHADINSURANCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_insurance_user_info, LAYOUT_FRAGMENTINSURANCEUSERINFO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_money_transfer_finalize, LAYOUT_FRAGMENTMONEYTRANSFERFINALIZE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_money_transfer_initiate, LAYOUT_FRAGMENTMONEYTRANSFERINITIATE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_cards, LAYOUT_FRAGMENTMYCARDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_ids, LAYOUT_FRAGMENTMYIDS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_review, LAYOUT_FRAGMENTORDERREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pre_register, LAYOUT_FRAGMENTPREREGISTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reason_of_refund, LAYOUT_FRAGMENTREASONOFREFUND);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_from_chips, LAYOUT_FRAGMENTSELECTFROMCHIPS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_from_list, LAYOUT_FRAGMENTSELECTFROMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_withdrawal, LAYOUT_FRAGMENTWITHDRAWAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_arrow_button, LAYOUT_ITEMARROWBUTTON);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bank_cover, LAYOUT_ITEMBANKCOVER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_car_accidents_venesh, LAYOUT_ITEMCARACCIDENTSVENESH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_car_body_offer, LAYOUT_ITEMCARBODYOFFER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_car_insurance_offer, LAYOUT_ITEMCARINSURANCEOFFER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_upload_file, LAYOUT_ITEMUPLOADFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_toolbar, LAYOUT_MAINTOOLBAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rg_operator_list, LAYOUT_RGOPERATORLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_debitcard, LAYOUT_ROWDEBITCARD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tabed_activity, LAYOUT_VIEWTABEDACTIVITY);
        // The last entry, local number 53. After this block, each of the 53 constants above is the
        // value of exactly one key.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_tabed_fragment, LAYOUT_VIEWTABEDFRAGMENT);
  }

  /**
   * Serves local numbers 1 to 50; getDataBinder calls it when (localizedLayoutId - 1) / 50 is 0.
   * Each case accepts one exact tag string, the layout name written as "layout/<name>_0", and
   * builds that layout's binding from the component and view. Any other tag throws
   * IllegalArgumentException naming the layout and the tag it received. That includes a tag that
   * is not a String, or null, because equals returns false for both. A number with no case drops
   * out of the switch and returns null.
   */
  public final ViewDataBinding getBindingForLayouts1To50(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
      // Every case ends in a return or a throw, so no case falls through into the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDID: {
          // Calling equals on the literal makes a null tag give false instead of a
          // NullPointerException, so a null tag reaches the throw below.
          if ("layout/activity_add_id_0".equals(tag)) {
            // The binding is built on the same view whose tag was checked. The caller's component
            // is passed in unchanged.
            return new ActivityAddIdBinding(component, view);
          }
          // A known number with the wrong tag is an error, not a miss. The method throws here
          // instead of returning null, so the mismatch reaches the caller.
          throw new IllegalArgumentException("The tag for activity_add_id is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBIMEBAZAAR: {
          if ("layout/activity_bime_bazaar_0".equals(tag)) {
            // The tag for layout activity_bime_bazaar builds ActivityNorneLiaBinding, whose class
            // name does not follow the layout name. The same holds for the four
            // fragment_bime_bazaar cases further down, which build FragmentNorneLia bindings.
            return new ActivityNorneLiaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bime_bazaar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCARSERVICES: {
          if ("layout/activity_car_services_0".equals(tag)) {
            return new ActivityCarServicesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_car_services is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTACTRESULT: {
          if ("layout/activity_contact_result_0".equals(tag)) {
            return new ActivityContactResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact_result is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYESTERDAD: {
          if ("layout/activity_esterdad_0".equals(tag)) {
            return new ActivityEsterdadBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_esterdad is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFULLSCREENVIDEO: {
          if ("layout/activity_full_screen_video_0".equals(tag)) {
            return new ActivityFullScreenVideoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_full_screen_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMONEYTRANSFER: {
          if ("layout/activity_money_transfer_0".equals(tag)) {
            return new ActivityMoneyTransferBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_money_transfer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHOP: {
          if ("layout/activity_shop_0".equals(tag)) {
            return new ActivityShopBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBCATEGORIES: {
          if ("layout/activity_subcategories_0".equals(tag)) {
            return new ActivitySubcategoriesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subcategories is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINCOMEINFO: {
          if ("layout/activity_user_income_info_0".equals(tag)) {
            return new ActivityUserIncomeInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_income_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHANGEUSERROLE: {
          if ("layout/dialog_change_user_role_0".equals(tag)) {
            return new DialogChangeUserRoleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_user_role is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCHOOSEIMAGEAPP: {
          if ("layout/dialog_choose_image_app_0".equals(tag)) {
            return new DialogChooseImageAppBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_choose_image_app is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOINTERNETCONNECTION: {
          if ("layout/dialog_no_internet_connection_0".equals(tag)) {
            return new DialogNoInternetConnectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_no_internet_connection is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPOSTUPDATEMESSAGE: {
          if ("layout/dialog_post_update_message_0".equals(tag)) {
            return new DialogPostUpdateMessageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_post_update_message is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTSHEBA: {
          if ("layout/dialog_select_sheba_0".equals(tag)) {
            return new DialogSelectShebaBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_sheba is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if ("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        // The first fragment case, local number 17. Cases are grouped activity, dialog, fragment,
        // item and then the rest, matching the alphabetical numbering.
        case  LAYOUT_FRAGMENTADDCREDIT: {
          if ("layout/fragment_add_credit_0".equals(tag)) {
            return new FragmentAddCreditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_credit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIMEBAZAARFILTER: {
          if ("layout/fragment_bime_bazaar_filter_0".equals(tag)) {
            return new FragmentNorneLiaFilterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bime_bazaar_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIMEBAZAARFINALIZE: {
          if ("layout/fragment_bime_bazaar_finalize_0".equals(tag)) {
            return new FragmentNorneLiaFinalizeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bime_bazaar_finalize is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIMEBAZAARSTART: {
          if ("layout/fragment_bime_bazaar_start_0".equals(tag)) {
            return new FragmentNorneLiaStartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bime_bazaar_start is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIMEBAZAARUSERDOCUMENTS: {
          if ("layout/fragment_bime_bazaar_user_documents_0".equals(tag)) {
            return new FragmentNorneLiaUserDocumentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bime_bazaar_user_documents is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARACCESSORIESVALUE: {
          if ("layout/fragment_car_accessories_value_0".equals(tag)) {
            return new FragmentCarAccessoriesValueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_accessories_value is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARACCIDENTSRESULT: {
          if ("layout/fragment_car_accidents_result_0".equals(tag)) {
            return new FragmentCarAccidentsResultBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_accidents_result is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARBODYOFFERS: {
          if ("layout/fragment_car_body_offers_0".equals(tag)) {
            return new FragmentCarBodyOffersBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_body_offers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARBODYREVIEW: {
          if ("layout/fragment_car_body_review_0".equals(tag)) {
            return new FragmentCarBodyReviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_body_review is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCARVALUE: {
          if ("layout/fragment_car_value_0".equals(tag)) {
            return new FragmentCarValueBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car_value is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDAMAGECOUNT: {
          if ("layout/fragment_damage_count_0".equals(tag)) {
            return new FragmentDamageCountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_damage_count is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELIVERYTIME: {
          if ("layout/fragment_delivery_time_0".equals(tag)) {
            return new FragmentDeliveryTimeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delivery_time is invalid. Received: " + tag);
        }
        // The layout name fragment_devlivery_option is spelled the same way in this tag literal,
        // in the constant and in both lookup tables. The view's tag must match it character for
        // character.
        case  LAYOUT_FRAGMENTDEVLIVERYOPTION: {
          if ("layout/fragment_devlivery_option_0".equals(tag)) {
            return new FragmentDevliveryOptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_devlivery_option is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHADINSURANCE: {
          if ("layout/fragment_had_insurance_0".equals(tag)) {
            return new FragmentHadInsuranceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_had_insurance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINSURANCEUSERINFO: {
          if ("layout/fragment_insurance_user_info_0".equals(tag)) {
            return new FragmentInsuranceUserInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insurance_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMONEYTRANSFERFINALIZE: {
          if ("layout/fragment_money_transfer_finalize_0".equals(tag)) {
            return new FragmentMoneyTransferFinalizeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_money_transfer_finalize is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMONEYTRANSFERINITIATE: {
          if ("layout/fragment_money_transfer_initiate_0".equals(tag)) {
            return new FragmentMoneyTransferInitiateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_money_transfer_initiate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYCARDS: {
          if ("layout/fragment_my_cards_0".equals(tag)) {
            return new FragmentMyCardsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_cards is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYIDS: {
          if ("layout/fragment_my_ids_0".equals(tag)) {
            return new FragmentMyIdsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_ids is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTORDERREVIEW: {
          if ("layout/fragment_order_review_0".equals(tag)) {
            return new FragmentOrderReviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_review is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREREGISTER: {
          if ("layout/fragment_pre_register_0".equals(tag)) {
            return new FragmentPreRegisterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pre_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREASONOFREFUND: {
          if ("layout/fragment_reason_of_refund_0".equals(tag)) {
            return new FragmentReasonOfRefundBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reason_of_refund is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTFROMCHIPS: {
          if ("layout/fragment_select_from_chips_0".equals(tag)) {
            return new FragmentSelectFromChipsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_from_chips is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTFROMLIST: {
          if ("layout/fragment_select_from_list_0".equals(tag)) {
            return new FragmentSelectFromListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_from_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWITHDRAWAL: {
          if ("layout/fragment_withdrawal_0".equals(tag)) {
            return new FragmentWithdrawalBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_withdrawal is invalid. Received: " + tag);
        }
        // The item layouts, numbers 43 to 48, follow the same single-tag rule as the screen
        // layouts. Each item view must carry its own tag to be bound.
        case  LAYOUT_ITEMARROWBUTTON: {
          if ("layout/item_arrow_button_0".equals(tag)) {
            return new ItemArrowButtonBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_arrow_button is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMBANKCOVER: {
          if ("layout/item_bank_cover_0".equals(tag)) {
            return new ItemBankCoverBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bank_cover is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCARACCIDENTSVENESH: {
          if ("layout/item_car_accidents_venesh_0".equals(tag)) {
            return new ItemCarAccidentsVeneshBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_car_accidents_venesh is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCARBODYOFFER: {
          if ("layout/item_car_body_offer_0".equals(tag)) {
            return new ItemCarBodyOfferBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_car_body_offer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCARINSURANCEOFFER: {
          if ("layout/item_car_insurance_offer_0".equals(tag)) {
            return new ItemCarInsuranceOfferBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_car_insurance_offer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMUPLOADFILE: {
          if ("layout/item_upload_file_0".equals(tag)) {
            return new ItemUploadFileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_upload_file is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINTOOLBAR: {
          if ("layout/main_toolbar_0".equals(tag)) {
            return new MainToolbarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for main_toolbar is invalid. Received: " + tag);
        }
        // Local number 50, the highest number this method handles. Numbers 51 to 53 have no case
        // here.
        case  LAYOUT_RGOPERATORLIST: {
          if ("layout/rg_operator_list_0".equals(tag)) {
            return new RgOperatorListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for rg_operator_list is invalid. Received: " + tag);
        }
      }
    // Reached only for a number with no case above, such as 0 or 51 to 53 when this method is
    // called directly. getDataBinder sends only numbers 1 to 50 here.
    return null;
  }

  /**
   * Serves local numbers 51 to 53; getDataBinder calls it when (localizedLayoutId - 1) / 50 is 1,
   * for example 53 gives 52 / 50 = 1. Its cases follow the same exact-tag rule and throw the same
   * exception as the first method.
   */
  public final ViewDataBinding getBindingForLayouts51To53(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
      switch(localizedLayoutId) {
        case  LAYOUT_ROWDEBITCARD: {
          // For example, a view tagged "layout/row_debitcard_0" with local number 51 yields a
          // RowDebitcardBinding. The same tag with local number 52 throws, because case 52 expects
          // the view_tabed_activity tag.
          if ("layout/row_debitcard_0".equals(tag)) {
            return new RowDebitcardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_debitcard is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTABEDACTIVITY: {
          if ("layout/view_tabed_activity_0".equals(tag)) {
            return new ViewTabedActivityBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tabed_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTABEDFRAGMENT: {
          if ("layout/view_tabed_fragment_0".equals(tag)) {
            return new ViewTabedFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_tabed_fragment is invalid. Received: " + tag);
        }
      }
    // Any number without a case ends here as null. That includes numbers from 54 to 100, which the
    // division in getDataBinder would also route to this method.
    return null;
  }

  /**
   * The main entry point: maps a layout resource id to a binding for a single root view. An
   * unknown id gives 0 from the table, and the method returns null without reading the view. A
   * known id needs a non-null tag on the view; otherwise it throws RuntimeException before any
   * switch runs.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, which is why local numbers start at
    // 1.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read once and passed on, so the switch methods compare the same object that was
      // null-checked here.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag is an error, while an unknown layout id above is only a null result. The two
        // failures are reported differently.
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50, one method per group.
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked values: local 1 gives 0 / 50 = 0, local 50 gives 49 / 50 = 0, and local 51 gives 50
      // / 50 = 1. Subtracting 1 keeps 50 in the first group, since 50 / 50 alone would be 1.
      if (methodIndex == 0) {
        return getBindingForLayouts1To50(component, view, localizedLayoutId, tag);
      }
      // There are only two branches. A methodIndex above 1 skips both and falls through to the
      // final null.
      if (methodIndex == 1) {
        return getBindingForLayouts51To53(component, view, localizedLayoutId, tag);
      }
    }
    // Reached for unknown layout ids and for any methodIndex that has no branch.
    return null;
  }

  /**
   * Overload for a layout bound across several root views. It returns null for a null or empty
   * array and for an unknown layout id. For a known id it throws if the first view's tag is null;
   * otherwise it returns null, because nothing follows the check.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check runs before views[0] is read, so an empty array returns null instead of
    // throwing ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. No other element of the array is read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its layout resource id, through InnerLayoutIdLookup.
   * A null tag or a string not in the map gives 0. For example, "layout/main_toolbar_0" gives the
   * main_toolbar layout id, while "layout/main_toolbar_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key. This null check turns that into 0 before
    // unboxing, so no NullPointerException is thrown.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a binding variable id through InnerBrLookup. Ids 0 to 8 give their names, for example 5
   * gives "onClickHandler". Any other id gives null, because SparseArray.get returns null for a
   * missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one new base-adapters DataBinderMapperImpl from the
   * androidx databinding library. It is the only dependency this mapper declares, and capacity 1
   * matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The full package name is required because that class has the same simple name,
    // DataBinderMapperImpl, as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static table from binding variable id to variable name, filled once at class load with nine
   * entries, ids 0 to 8. Id 0 is "_all", and ids 1 to 8 follow the alphabetical order of the
   * names.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "invoiceData");
      sKeys.put(3, "isSelected");
      sKeys.put(4, "media");
      sKeys.put(5, "onClickHandler");
      sKeys.put(6, "request");
      sKeys.put(7, "response");
      // The highest id is 8, so the capacity of 9 above covers ids 0 to 8.
      sKeys.put(8, "title");
    }
  }

  /**
   * Static table from root tag string to layout resource id, the reverse direction of
   * INTERNAL_LAYOUT_ID_LOOKUP, and read only by getLayoutId. Its keys are the same 53 strings the
   * switch cases compare against, so any tag getDataBinder accepts also resolves here.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keys are matched exactly and case-sensitively. A tag must include the "layout/" prefix and
     * the "_0" suffix to be found.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(53);

    static {
      // Each key holds the same layout name as the layout id it maps to, for example
      // "layout/activity_add_id_0" maps to the activity_add_id layout.
      sKeys.put("layout/activity_add_id_0", R.layout.activity_add_id);
      sKeys.put("layout/activity_bime_bazaar_0", R.layout.activity_bime_bazaar);
      sKeys.put("layout/activity_car_services_0", R.layout.activity_car_services);
      sKeys.put("layout/activity_contact_result_0", R.layout.activity_contact_result);
      sKeys.put("layout/activity_esterdad_0", R.layout.activity_esterdad);
      sKeys.put("layout/activity_full_screen_video_0", R.layout.activity_full_screen_video);
      sKeys.put("layout/activity_money_transfer_0", R.layout.activity_money_transfer);
      sKeys.put("layout/activity_shop_0", R.layout.activity_shop);
      sKeys.put("layout/activity_subcategories_0", R.layout.activity_subcategories);
      sKeys.put("layout/activity_user_income_info_0", R.layout.activity_user_income_info);
      sKeys.put("layout/dialog_change_user_role_0", R.layout.dialog_change_user_role);
      sKeys.put("layout/dialog_choose_image_app_0", R.layout.dialog_choose_image_app);
      sKeys.put("layout/dialog_no_internet_connection_0", R.layout.dialog_no_internet_connection);
      sKeys.put("layout/dialog_post_update_message_0", R.layout.dialog_post_update_message);
      sKeys.put("layout/dialog_select_sheba_0", R.layout.dialog_select_sheba);
      sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
      sKeys.put("layout/fragment_add_credit_0", R.layout.fragment_add_credit);
      sKeys.put("layout/fragment_bime_bazaar_filter_0", R.layout.fragment_bime_bazaar_filter);
      sKeys.put("layout/fragment_bime_bazaar_finalize_0", R.layout.fragment_bime_bazaar_finalize);
      sKeys.put("layout/fragment_bime_bazaar_start_0", R.layout.fragment_bime_bazaar_start);
      sKeys.put("layout/fragment_bime_bazaar_user_documents_0", R.layout.fragment_bime_bazaar_user_documents);
      sKeys.put("layout/fragment_car_accessories_value_0", R.layout.fragment_car_accessories_value);
      sKeys.put("layout/fragment_car_accidents_result_0", R.layout.fragment_car_accidents_result);
      sKeys.put("layout/fragment_car_body_offers_0", R.layout.fragment_car_body_offers);
      sKeys.put("layout/fragment_car_body_review_0", R.layout.fragment_car_body_review);
      sKeys.put("layout/fragment_car_value_0", R.layout.fragment_car_value);
      sKeys.put("layout/fragment_damage_count_0", R.layout.fragment_damage_count);
      sKeys.put("layout/fragment_delivery_time_0", R.layout.fragment_delivery_time);
      sKeys.put("layout/fragment_devlivery_option_0", R.layout.fragment_devlivery_option);
      sKeys.put("layout/fragment_had_insurance_0", R.layout.fragment_had_insurance);
      sKeys.put("layout/fragment_insurance_user_info_0", R.layout.fragment_insurance_user_info);
      sKeys.put("layout/fragment_money_transfer_finalize_0", R.layout.fragment_money_transfer_finalize);
      sKeys.put("layout/fragment_money_transfer_initiate_0", R.layout.fragment_money_transfer_initiate);
      sKeys.put("layout/fragment_my_cards_0", R.layout.fragment_my_cards);
      sKeys.put("layout/fragment_my_ids_0", R.layout.fragment_my_ids);
      sKeys.put("layout/fragment_order_review_0", R.layout.fragment_order_review);
      sKeys.put("layout/fragment_pre_register_0", R.layout.fragment_pre_register);
      sKeys.put("layout/fragment_profile_0", R.layout.fragment_profile);
      sKeys.put("layout/fragment_reason_of_refund_0", R.layout.fragment_reason_of_refund);
      sKeys.put("layout/fragment_select_from_chips_0", R.layout.fragment_select_from_chips);
      sKeys.put("layout/fragment_select_from_list_0", R.layout.fragment_select_from_list);
      sKeys.put("layout/fragment_withdrawal_0", R.layout.fragment_withdrawal);
      sKeys.put("layout/item_arrow_button_0", R.layout.item_arrow_button);
      sKeys.put("layout/item_bank_cover_0", R.layout.item_bank_cover);
      sKeys.put("layout/item_car_accidents_venesh_0", R.layout.item_car_accidents_venesh);
      sKeys.put("layout/item_car_body_offer_0", R.layout.item_car_body_offer);
      sKeys.put("layout/item_car_insurance_offer_0", R.layout.item_car_insurance_offer);
      sKeys.put("layout/item_upload_file_0", R.layout.item_upload_file);
      sKeys.put("layout/main_toolbar_0", R.layout.main_toolbar);
      sKeys.put("layout/rg_operator_list_0", R.layout.rg_operator_list);
      sKeys.put("layout/row_debitcard_0", R.layout.row_debitcard);
      sKeys.put("layout/view_tabed_activity_0", R.layout.view_tabed_activity);
      // The last of 53 entries. Each layout id put into INTERNAL_LAYOUT_ID_LOOKUP also has one tag
      // key here.
      sKeys.put("layout/view_tabed_fragment_0", R.layout.view_tabed_fragment);
    }
  }
}
