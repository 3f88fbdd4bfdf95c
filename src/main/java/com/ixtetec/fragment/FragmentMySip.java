/*
 * Shows an investor's SIP holdings, and those of any family members returned with them, as a
 * member-by-member list with a header total of amount and scheme count. A load starts when the
 * view is created, on a pull-to-refresh or when the fragment becomes visible. apiTokenCall stores
 * a token, then apiCallNewSipStpRpt fetches and caches the dashboard response.
 * setListData(Response) turns that response into FamilyMamberModel entries whose schemes are
 * classified Active, Expired or Ceased by date; offline, the cached response from DatabaseManager
 * is used instead. Three bottom sheets then work on the shared member lists, choosing the status,
 * the client and the sort order.
 */
package com.ixtetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixtetec.R;
import com.ixtetec.activity.AppMaintenance;
import com.ixtetec.activity.MainActivity;
import com.ixtetec.adapter.MySipMemberListAdapter;
import com.ixtetec.adapter.SIPClientFilterAdapter;
import com.ixtetec.application.OFAApplication;
import com.ixtetec.application.OfaSharedPreferences;
import com.ixtetec.callback.ApiManager;
import com.ixtetec.callback.ClickListener;
import com.ixtetec.customview.CustomTextView;
import com.ixtetec.manager.DatabaseManager;
import com.ixtetec.model.FamilyMamberModel;
import com.ixtetec.model.SIPClientFilterModel;
import com.ixtetec.model.response.APINotForSIP.SipStpResponse;
import com.ixtetec.model.response.GetTokenResponse;
import com.ixtetec.model.response.ProfileResponse;
import com.ixtetec.model.response.SchemeDataModel;
import com.ixtetec.model.response.SipStpRptResponse;
import com.ixtetec.util.RecyclerTouchListener;
import com.ixtetec.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handlers share their state through fields. mainFamilyMamberList keeps every member built by the
 * last load, and familyMamberList holds what the adapter currently shows. selected_status and
 * selected_client record the current filters, so each sheet can rebuild the view from
 * mainFamilyMamberList while keeping the other sheet's choice.
 */
public class FragmentMySip extends Fragment {
    ImageView all_sip_TicImage, active_sipTicImage, expired_sipTicImage, ceased_sipTicImage, sipAmountTicImage, clientNameTicImage, SipCountTicImage, sorting_button;
    CustomTextView all_sipText, active_sipText, expired_sipText, ceased_sipText, sipAmountText, clientNameText, sipCountText;
    TextView active_sip_btn, all_client_btn, below_text, sip_count_text, sip_amount_text;
    LinearLayout all_sipLinear, active_sipLinear, expired_sipLinear, ceased_sipLinear;
    LinearLayout sipAmountLinear, clientNameLinear, sipCountLinear;
    BottomSheetDialog dialog, sipTypeDialog, filterListDialog;
    CoordinatorLayout bottom_lyt, coordinatorLayout;
    /**
     * Count of report replies still awaited by apiCallGetSipStpRpt. apiCallGetProfile sets it to
     * the number of profiles, and each Success reply decrements it.
     */
    int member_list_size = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    List<ProfileResponse.ResponseListObjectBean> profileList;
    List<SipStpResponse.ResponseObjectBean.FamilyDataBean.SipDataBeanX> sipStpRptList;
    /**
     * mainFamilyMamberList is the unfiltered member list in build order, and positions in the
     * client sheet index into it. familyMamberList is the shown subset: filterList fills it with
     * fresh copies, while under All SIP it holds the main list's own objects, so sorting then also
     * reorders the main entries' scheme lists.
     */
    ArrayList<FamilyMamberModel> familyMamberList, mainFamilyMamberList;
    List<SipStpResponse.ResponseObjectBean.ClientBean.SipDataBean> sipStpAllResponseObj;
    GetTokenResponse getTokenResponse;
    /**
     * Scratch scheme list that several methods reassign; filterList points it at the current
     * member's own list while iterating, so its contents only mean something inside the method
     * that last set it.
     */
    ArrayList<SchemeDataModel> schemeDataList;
    MySipMemberListAdapter mySipMemberListAdapter;
    RecyclerView memberRecyclerView, member_name_list;
    /**
     * Pattern yyyy-MM-dd, used both to write today's date and to parse scheme end and ceased
     * dates. DateFormat.parse(String) stops once the pattern is consumed, so the trailing time in
     * yyyy-MM-dd HH:mm:ss.S values is ignored and comparisons are by calendar day.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * selected_client is either All Client or the name picked in the client sheet. selected_status
     * is one of Active, Expired, Ceased or All sip. formattedCurrentDate is today's date, computed
     * once when the view is created, so statuses are judged against that day until the view is
     * recreated.
     */
    String selected_client = "All Client", selected_status = "Active", formattedCurrentDate;
    LinearLayout all_clientLinear;
    CustomTextView all_clientText;
    /**
     * Dashboard response read back from DatabaseManager when offline. setListData(Response) is
     * only called on it when it and its response object are non-null.
     */
    Response<SipStpResponse> mainResponse;
    /**
     * global_selected_client_pos is the index in mainFamilyMamberList of the member chosen in the
     * client sheet; the status sheet reads it whenever selected_client is not All Client.
     * statusCode holds the HTTP code of the last token reply.
     */
    int global_selected_client_pos, statusCode;
    Long lastSyncDateTimeString;
    /**
     * Sort direction toggles, one per sort option. A tap on an option flips its flag, and a flag
     * that was false before the tap gives a descending sort, so the first tap sorts descending and
     * the next one ascending.
     */
    boolean sipAmountTextBoolean = false, schemeNameTextBoolean = false, dateWiseBoolean = false;
    ImageView all_clientTicImage;
    /**
     * Kept so that onFailure can ask the call whether it was cancelled and pick the matching
     * message.
     */
    Call<GetTokenResponse> getTokenCallback;

    /**
     * Returns a new instance with no arguments bundle; everything the fragment shows is fetched or
     * read from the cache later rather than passed in.
     */
    public static FragmentMySip newInstance() {
        return new FragmentMySip();
    }

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the fragment
     * after a configuration change or process restart.
     */
    public FragmentMySip() {
    }

    /**
     * Inflates the layout, binds the views and starts the first load through findViewById. It then
     * builds the status and sort sheets and wires the three header buttons to show them. The
     * client sheet is built later, by sipFilterClientBottomSheet at the end of each setListData
     * run, because it lists the loaded members.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_sip, container, false);
        // Runs before the listeners below so that swipeRefreshLayout and the header buttons are
        // bound. A network load started here answers asynchronously on the main thread, so its
        // reply arrives after the bottom sheets below have been built.
        findViewById(view);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets every list and both filters to their defaults (Active status,
                // All Client) before reloading. This keeps the reload's setListData, which always
                // shows Active schemes, in line with the ticks and button labels set here. Without
                // network it only shows a toast and keeps the current list.
                if (Utils.isNetworkAvailable()) {
                    profileList = new ArrayList<>();
                    sipStpRptList = new ArrayList<>();
                    familyMamberList = new ArrayList<>();
                    mainFamilyMamberList = new ArrayList<>();
                    sipStpAllResponseObj = new ArrayList<>();
                    schemeDataList = new ArrayList<>();
                    active_sipTicImage.setVisibility(View.VISIBLE);
                    all_sip_TicImage.setVisibility(View.GONE);
                    expired_sipTicImage.setVisibility(View.GONE);
                    ceased_sipTicImage.setVisibility(View.GONE);
                    active_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    all_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    expired_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    ceased_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    active_sip_btn.setText("Active SIP");
                    selected_status = "Active";
                    all_client_btn.setText("All Client");
                    selected_client = "All Client";

                    // Repeats the network check; the cached-data branch runs only if connectivity
                    // is lost between the two checks.
                    if (Utils.isNetworkAvailable()) {
                        apiTokenCall();
                    } else {
                        profileList = DatabaseManager.getInstance(getActivity()).getProfileData().getResponseListObject();
                        mainResponse = DatabaseManager.getInstance(getActivity()).getSIPDashboardData();
                        Toast.makeText(getActivity(), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
                        if (mainResponse != null && mainResponse.body().getResponseObject() != null) {
                            setListData(mainResponse);
                        }
                    }
                } else {
                    Utils.showAToast(getActivity(), getActivity().getResources().getString(R.string.msg_internet_not_available));
                }
            }
        });

        // Must run before the refresh handler uses active_sipTicImage and the other status-sheet
        // views, because this call is what binds them.
        sipSchemeStatusBottomSheet();
        active_sip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sipTypeDialog.show();
            }
        });

        // Builds the sort sheet held in dialog, which sorting_button opens.
        init_modal_bottomsheet();
        sorting_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });

        all_client_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterListDialog exists only after a load has reached
                // sipFilterClientBottomSheet. Until then it is null, and the catch absorbs the
                // exception thrown by show().
                try {
                    filterListDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * When the fragment becomes visible and the network is up, this resets lists and filters
     * exactly as a pull-to-refresh does and reloads through apiTokenCall. Becoming hidden does
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The catch also covers hints that arrive before onCreateView has bound the views and
        // sheets used below.
        try {
            if (isVisibleToUser) {
                if (Utils.isNetworkAvailable()) {
                    profileList = new ArrayList<>();
                    sipStpRptList = new ArrayList<>();
                    familyMamberList = new ArrayList<>();
                    mainFamilyMamberList = new ArrayList<>();
                    schemeDataList = new ArrayList<>();
                    sipStpAllResponseObj = new ArrayList<>();
                    active_sipTicImage.setVisibility(View.VISIBLE);
                    all_sip_TicImage.setVisibility(View.GONE);
                    expired_sipTicImage.setVisibility(View.GONE);
                    ceased_sipTicImage.setVisibility(View.GONE);
                    active_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    all_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    expired_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    ceased_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
                    active_sip_btn.setText("Active SIP");
                    selected_status = "Active";
                    all_client_btn.setText("All Client");
                    selected_client = "All Client";

                    if (Utils.isNetworkAvailable()) {
                        apiTokenCall();
                    } else {
                        profileList = DatabaseManager.getInstance(getActivity()).getProfileData().getResponseListObject();
                        mainResponse = DatabaseManager.getInstance(getActivity()).getSIPDashboardData();
                        Toast.makeText(getActivity(), getString(R.string.msg_internet_not_available), Toast.LENGTH_SHORT).show();
                        if (mainResponse != null && mainResponse.body().getResponseObject() != null) {
                            setListData(mainResponse);
                        }
                    }
                } else {
                    Utils.showAToast(getActivity(), getActivity().getResources().getString(R.string.msg_internet_not_available));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the header, list and refresh views of the main layout and computes today's date
     * string. It then starts the initial load: online it creates empty lists and calls
     * apiTokenCall; offline it restores the cached profile and dashboard data and renders them at
     * once.
     */
    private void findViewById(View view) {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd form. setListData compares each scheme's end and ceased dates
        // against it, and filterList stores it on every copied scheme.
        formattedCurrentDate = simpleDateFormat.format(Calendar.getInstance().getTime());

        bottom_lyt = view.findViewById(R.id.bottom_lyt);
        memberRecyclerView = view.findViewById(R.id.rvMemberList);
        swipeRefreshLayout = view.findViewById(R.id.swipRefreshIdSipDash);
        sip_count_text = view.findViewById(R.id.sip_count_text);
        sip_amount_text = view.findViewById(R.id.sip_amount_text);
        active_sip_btn = view.findViewById(R.id.active_sip_btn);
        all_client_btn = view.findViewById(R.id.all_client_btn);
        sorting_button = view.findViewById(R.id.sorting_button);
        below_text = view.findViewById(R.id.below_text);

        // The lists are created before apiTokenCall, so sheet handlers used while the request is
        // pending find empty lists rather than null.
        if (Utils.isNetworkAvailable()) {
            profileList = new ArrayList<>();
            sipStpRptList = new ArrayList<>();
            familyMamberList = new ArrayList<>();
            mainFamilyMamberList = new ArrayList<>();
            sipStpAllResponseObj = new ArrayList<>();
            schemeDataList = new ArrayList<>();
            apiTokenCall();
        } else {
            profileList = new ArrayList<>();
            sipStpRptList = new ArrayList<>();
            familyMamberList = new ArrayList<>();
            mainFamilyMamberList = new ArrayList<>();
            sipStpAllResponseObj = new ArrayList<>();
            schemeDataList = new ArrayList<>();

            // If reading the cache fails, the error is logged and mainResponse stays unset, so the
            // check below leaves the list empty.
            try {
                profileList = DatabaseManager.getInstance(getActivity()).getProfileData().getResponseListObject();
                mainResponse = DatabaseManager.getInstance(getActivity()).getSIPDashboardData();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Renders the cached response only when it holds a response object; otherwise nothing
            // is shown.
            if (mainResponse != null && mainResponse.body().getResponseObject() != null) {
                setListData(mainResponse);
            }
        }
    }

    /**
     * Fetches the profile list and caches it, copies account settings from the first profile into
     * OFAApplication and records a display name per contact. It then starts one
     * apiCallGetSipStpRpt per profile; the last of those replies triggers setListData(). onFailure
     * does nothing, so the refresh spinner is left as it is.
     */
    private void apiCallGetProfile() {
        if (Utils.isNetworkAvailable()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("partyId", "" + OFAApplication.getInstance().getPartyId());
            map.put("contactId", "" + OFAApplication.getInstance().getContactId());
            map.put("lastSyncDateTime", "");

            // Sends the same content type, token and fixed header values as the other requests in
            // this class; lastSyncDateTime is sent empty.
            ApiManager.getApiInstance()
                    .profile("application/json", OFAApplication.getInstance().getStrToken(), "31010", "00:0a:95:9d:68:16", "27827", map)
                    .enqueue(new Callback<ProfileResponse>() {
                        @Override
                        public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                            int statusCode = response.code();
                            ProfileResponse profileResponse = response.body();
                            if (statusCode == 200) {
                                if (profileResponse != null) {
                                    if (profileResponse.getStatus() != null && profileResponse.getStatus().equalsIgnoreCase("Success")) {
                                        if (profileResponse != null) {
                                            DatabaseManager.getInstance(OFAApplication.getContext()).insertProfileData(profileResponse);
                                            // These settings read profileList as it was before
                                            // this reply, because the field is only replaced with
                                            // the response's list further down. When that earlier
                                            // list is empty, as after findViewById's online path,
                                            // the whole block is skipped.
                                            if (profileList != null && profileList.size() > 0) {
                                                OFAApplication.getInstance().setPartyId(profileList.get(0).getPartyId());
                                                OFAApplication.getInstance().setStrEmailId(profileList.get(0).getEmail());
                                                OFAApplication.getInstance().setContactHasIin(profileList.get(0).isIin());
                                                OFAApplication.getInstance().setContactHasUcc(profileList.get(0).isUcc());
                                                // Utils.splitString receives the comma-separated
                                                // allowed access and platform values.
                                                OFAApplication.getInstance().setClientAllowedTxnAccess(Utils.splitString(profileList.get(0).getAllowedTxnAccess(), ","));
                                                OFAApplication.getInstance().setClientAllowedPlatformEngin(Utils.splitString(profileList.get(0).getAllowedPlatform(), ","));
                                                OFAApplication.getInstance().setClientDefaultEngin(profileList.get(0).getDefaultTxnEngine());
                                                // Builds the user's display name from the first
                                                // profile. With a non-blank salutation it is
                                                // Salutation. First Last, or Salutation. Last when
                                                // the first name is null or empty; without a
                                                // salutation it is First Last, or just Last. For
                                                // salutation Mr, first name A and last name B the
                                                // result is Mr. A B.
                                                String fullName = profileList.get(0).getSalutation().trim().length() > 0 ?
                                                        profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("") ?
                                                                profileList.get(0).getSalutation() + ". " + profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName() :
                                                                profileList.get(0).getSalutation() + ". " + profileList.get(0).getLastName() :
                                                        profileList.get(0).getFirstName() != null && !profileList.get(0).getFirstName().equalsIgnoreCase("") ?
                                                                profileList.get(0).getFirstName() + " " + profileList.get(0).getLastName() :
                                                                profileList.get(0).getLastName();
                                                OFAApplication.getInstance().setStrUserName(fullName);

                                                String name = "";
                                                // Records a short name for every profile in the
                                                // member name map, keyed by contact id. Unlike
                                                // fullName, a salutation here drops the first name
                                                // (Mr. B for the example above).
                                                // setNameWithSalutation is called on each pass, so
                                                // the last profile's name is the one left in it.
                                                for (ProfileResponse.ResponseListObjectBean profileModel : profileList) {
                                                    if (profileModel.getSalutation().trim().length() > 0) {
                                                        name = profileModel.getSalutation() + ". " + profileModel.getLastName();
                                                        OFAApplication.getInstance().setNameWithSalutation(name);
                                                    } else {
                                                        if (profileModel.getFirstName() != null && !profileModel.getFirstName().equalsIgnoreCase("")) {
                                                            name = profileModel.getFirstName() + " " + profileModel.getLastName();
                                                            OFAApplication.getInstance().setNameWithSalutation(name);
                                                        } else {
                                                            name = profileModel.getLastName();
                                                            OFAApplication.getInstance().setNameWithSalutation(name);
                                                        }
                                                    }
                                                    OFAApplication.getInstance().getMemberNameHashMap().put(profileModel.getContactId(), name);
                                                }

                                                // The preference writes have their own try, so a
                                                // failure there does not stop the report requests
                                                // below.
                                                try {
                                                    OfaSharedPreferences.putObject("emailId", profileList.get(0).getEmail());
                                                    OfaSharedPreferences.putObject("username", OFAApplication.getInstance().getStrUserName());
                                                    OfaSharedPreferences.putObject("userimage", profileList.get(0).getClientPhoto());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Only now is profileList replaced. member_list_size
                                            // starts the countdown that apiCallGetSipStpRpt uses
                                            // to detect the last reply, and sipStpRptList is
                                            // emptied first so that setListData() does not match
                                            // rows from an earlier load.
                                            profileList = profileResponse.getResponseListObject();
                                            sipStpRptList.clear();
                                            member_list_size = profileList.size();
                                            if (profileList != null && profileList.size() > 0) {
                                                for (int i = 0; i < profileList.size(); i++) {
                                                    // One request per profile, each carrying that
                                                    // profile's contact id as clientPartyId.
                                                    apiCallGetSipStpRpt("" + profileList.get(i).getContactId(), i);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProfileResponse> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Requests the SIP/STP report for one client, using fixed report parameters and the stored
     * party id. Each Success reply counts down member_list_size; the reply that brings it to zero
     * stops the spinner and builds the list with setListData().
     */
    private void apiCallGetSipStpRpt(String clientPartyId, final int i) {
        if (Utils.isNetworkAvailable()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("amcId", "11111");
            map.put("asonDate", "2019-11-24");
            map.put("clientPartyId", clientPartyId);
            map.put("endDate", "2019-11-24");
            map.put("ifclient", "0");
            map.put("partyid", "" + OFAApplication.getInstance().getPartyId());
            map.put("rptType", "13");
            map.put("schemeId", "1");
            map.put("sipStpRadio", "0");
            map.put("startDate", "2000-11-24");

            ApiManager.getApiInstance()
                    .getSipStpRpt("application/json", OFAApplication.getInstance().getStrToken(), "31010",
                            "00:0a:95:9d:68:16", "27827", map)
                    .enqueue(new Callback<SipStpRptResponse>() {
                        @Override
                        public void onResponse(Call<SipStpRptResponse> call, Response<SipStpRptResponse> response) {
                            int statusCode = response.code();
                            SipStpRptResponse sipStpRptResponse = response.body();
                            if (statusCode == 200) {
                                if (sipStpRptResponse != null) {
                                    if (sipStpRptResponse.getStatus() != null && sipStpRptResponse.getStatus().equalsIgnoreCase("Success")) {
                                        if (sipStpRptResponse != null) {
                                            // With three profiles the counter starts at 3, and the
                                            // third Success reply brings it to 0. Replies with
                                            // another HTTP code or status leave it unchanged, so
                                            // if any request does not succeed the list is not
                                            // built from this path.
                                            member_list_size--;
                                            if (member_list_size == 0) {
                                                swipeRefreshLayout.setRefreshing(false);
                                                setListData();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SipStpRptResponse> call, Throwable t) {
                            // A transport failure stops the spinner but does not decrement the
                            // counter, so the remaining successes can no longer bring it to zero.
                            swipeRefreshLayout.setRefreshing(false);
                            Log.d("act", "act");
                        }
                    });
        }
    }

    /**
     * Builds one FamilyMamberModel per entry of profileList, holding the rows of sipStpRptList
     * whose partyid equals that profile's contact id. It then filters to Active, recreates the
     * adapter and rebuilds the client sheet. Unlike setListData(Response), it takes member names
     * from the profile's first and last name.
     */
    public void setListData() {
        for (int i = 0; i < profileList.size(); i++) {
            FamilyMamberModel familyMamberModel = new FamilyMamberModel();
            familyMamberModel.setMemberId("" + profileList.get(i).getPartyId());

            // With more than one profile, the first becomes the family head. Names are the first
            // and last name joined with no space, so A and B give AB.
            if (i == 0) {
                if (profileList.size() > 1) {
                    familyMamberModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName() + "(Family Head)");
                } else {
                    familyMamberModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
                }
            } else {
                familyMamberModel.setMemberName(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
            }

            // A single profile hides the client filter button; any larger count shows it.
            if (profileList.size() == 1) {
                all_client_btn.setVisibility(View.INVISIBLE);
            } else {
                all_client_btn.setVisibility(View.VISIBLE);
            }

            double total_sip_amount = 0;
            schemeDataList = new ArrayList<>();
            if (sipStpRptList != null) {
                for (int j = 0; j < sipStpRptList.size(); j++) {
                    try {
                        // Report rows are matched by parsing their partyid as an int and comparing
                        // it with the contact id. A partyid that is not an integer, or a
                        // non-numeric sipamount, throws NumberFormatException; the catch below
                        // then ends this profile's scan.
                        if (profileList.get(i).getContactId() == Integer.parseInt(sipStpRptList.get(j).getPartyid().toString())) {
                            SchemeDataModel scheme_obj = new SchemeDataModel();
                            scheme_obj.setSchemeName(sipStpRptList.get(j).getSchemeName());
                            total_sip_amount = total_sip_amount + Double.valueOf(sipStpRptList.get(j).getSipamount());

                            // The deduction day shown is - for daily SIPs and debitDay otherwise.
                            // When debitDay is null, it is the day of month of the start date, so
                            // a start date on the 15th gives 15. An unparsable start date leaves
                            // it unset.
                            if (sipStpRptList.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                scheme_obj.setSipdeductionDate("-");

                            } else {
                                if (sipStpRptList.get(j).getDebitDay() == null) {
                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                    Date newDate = null;
                                    String de_date_string = "";
                                    try {
                                        newDate = spf.parse(sipStpRptList.get(j).getStartDate());
                                        de_date_string = (String) DateFormat.format("dd", newDate);
                                        scheme_obj.setSipdeductionDate(de_date_string);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    scheme_obj.setSipdeductionDate(sipStpRptList.get(j).getDebitDay());
                                }
                            }

                            scheme_obj.setAverageSIPAmount(sipStpRptList.get(j).getAverageSIPAmount());
                            scheme_obj.setFoliono(sipStpRptList.get(j).getFoliono());

                            // Start and end dates are reformatted from yyyy-MM-dd HH:mm:ss.S to dd
                            // MMM yyyy for display, which is the form the end-date sorts later
                            // parse. An empty value stays empty, and if the conversion throws, the
                            // field stays unset.
                            if (!sipStpRptList.get(j).getStartDate().isEmpty()) {
                                try {
                                    scheme_obj.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            sipStpRptList.get(j).getStartDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setStartDate("");
                            }

                            if (!sipStpRptList.get(j).getEndDate().isEmpty()) {
                                try {
                                    scheme_obj.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            sipStpRptList.get(j).getEndDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setEndDate("");
                            }

                            scheme_obj.setClientFreq(sipStpRptList.get(j).getClientFreq());
                            scheme_obj.setManufactureriD(sipStpRptList.get(j).getManufactureriD());
                            scheme_obj.setDebitDay(sipStpRptList.get(j).getDebitDay());
                            scheme_obj.setDebitDate(sipStpRptList.get(j).getDebitDate());
                            scheme_obj.setSipamount(sipStpRptList.get(j).getSipamount());
                            scheme_obj.setSelected(false);
                            scheme_obj.setMember_name(profileList.get(i).getFirstName() + profileList.get(i).getLastName());
                            scheme_obj.setFormattedCurrentDate(formattedCurrentDate);

                            // The ceased date is reformatted the same way when it is present and
                            // non-blank; otherwise it is set to empty.
                            if (sipStpRptList.get(j).getCeasedDate() != null && !sipStpRptList.get(j).getCeasedDate().toString().isEmpty()) {
                                try {
                                    scheme_obj.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", "" + sipStpRptList.get(j).getCeasedDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setCeasedDate("");
                            }

                            // Status is judged by calendar day against today. A scheme with a
                            // ceased date stays Active up to and including that day and is Ceased
                            // from the next day. Without a ceased date it is Active while today is
                            // before the end date and Expired from the end date itself: an end
                            // date of today gives compareTo 0 and so Expired. If any date parse
                            // fails, no status is set.
                            try {
                                Date date1 = simpleDateFormat.parse(formattedCurrentDate);
                                Date date2 = simpleDateFormat.parse(sipStpRptList.get(j).getEndDate());
                                if (sipStpRptList.get(j).getCeasedDate() != null && !sipStpRptList.get(j).getCeasedDate().equals("")) {

                                    /* A ceased date not yet passed still counts as active */
                                    Date date3 = simpleDateFormat.parse(sipStpRptList.get(j).getCeasedDate());
                                    if (date1.compareTo(date3) <= 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Ceased");
                                    }
                                } else {
                                    if (date1.compareTo(date2) < 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Expired");
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            schemeDataList.add(scheme_obj);
                        }
                    } catch (NumberFormatException e) {
                        // Ends the scan for this profile at the first unparsable partyid or
                        // amount; rows already added stay in its list and in its total.
                        e.printStackTrace();
                        break;
                    }
                }
            }
            familyMamberModel.setSingleMemberTotalSipAmount("" + total_sip_amount);
            familyMamberModel.setMySipSchemeList(schemeDataList);
            familyMamberList.add(familyMamberModel);
            mainFamilyMamberList.add(familyMamberModel);
            // This runs inside the profile loop. After each profile is added, the shown list is
            // replaced by filterList's Active copy and the adapter is recreated, and the next
            // profile is appended to that filtered list.
            familyMamberList = filterList("Active");

            try {
                if (familyMamberList.size() > 0) {
                    memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                    memberRecyclerView.setAdapter(mySipMemberListAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Rebuilds the client sheet from the members just built, which drops any selection made in
        // the previous sheet.
        sipFilterClientBottomSheet();
    }

    /*
     * This method will set the scheme list to Adapter class*/
    public void setListData(Response<SipStpResponse> response) {
        // Builds the member list from a dashboard response: first the client, then each family
        // member, each with its schemes converted and classified. It then shows Active schemes and
        // rebuilds the client sheet. Both member lists are reset first, so a reload replaces the
        // old members instead of adding to them. It is used for both the network reply and the
        // cached copy.
        familyMamberList = new ArrayList<>();
        mainFamilyMamberList = new ArrayList<>();
        sipStpAllResponseObj = new ArrayList<>();
        schemeDataList = new ArrayList<>();
        /* Add the client to the member list */
        if (response.body().getResponseObject().getClient().getPartyid() != null) {
            // The client entry is added only when the client has a partyid. The member is added at
            // the end of this try, so any exception inside it drops the client entry entirely.
            try {
                FamilyMamberModel familyMamberModel = new FamilyMamberModel();
                familyMamberModel.setMemberId("" + response.body().getResponseObject().getClient().getPartyid());
                familyMamberModel.setMemberName("" + response.body().getResponseObject().getClient().getInvestorName());
                // The client's name gets the (Family Head) suffix only when family data is
                // present; the client filter button later strips this suffix from its label.
                if (response.body().getResponseObject().getFamilyData() == null || response.body().getResponseObject().getFamilyData().size() == 0) {
                    familyMamberModel.setMemberName(response.body().getResponseObject().getClient().getInvestorName());
                } else {
                    familyMamberModel.setMemberName(response.body().getResponseObject().getClient().getInvestorName() + "(Family Head)");
                }

                // With no family data the client filter button is hidden, because the client is
                // then the only member.
                if (response.body().getResponseObject().getFamilyData() == null || response.body().getResponseObject().getFamilyData().size() == 0) {
                    all_client_btn.setVisibility(View.INVISIBLE);
                } else {
                    all_client_btn.setVisibility(View.VISIBLE);
                }

                double total_sip_amount = 0;
                // A null SIP list leaves the client with no schemes and a total of zero.
                if (response.body().getResponseObject().getClient().getSipData() != null) {
                    sipStpAllResponseObj.addAll(response.body().getResponseObject().getClient().getSipData());
                }

                if (sipStpAllResponseObj != null) {
                    for (int j = 0; j < sipStpAllResponseObj.size(); j++) {
                        try {
                            SchemeDataModel scheme_obj = new SchemeDataModel();
                            scheme_obj.setSchemeName(sipStpAllResponseObj.get(j).getSchemeName());
                            // Amounts are summed as doubles. Schemes of 500 and 1000 give a member
                            // total of 1500.0, which is stored in that string form by
                            // setSingleMemberTotalSipAmount.
                            total_sip_amount = total_sip_amount + Double.valueOf(sipStpAllResponseObj.get(j).getSipamount());

                            // Deduction day: - for daily SIPs, otherwise debitDay, and when that
                            // is null, the day of month taken from the start date.
                            if (sipStpAllResponseObj.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                scheme_obj.setSipdeductionDate("-");

                            } else {
                                if (sipStpAllResponseObj.get(j).getDebitDay() == null) {
                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                    Date newDate = null;
                                    String de_date_string = "";
                                    try {
                                        newDate = spf.parse(sipStpAllResponseObj.get(j).getStartDate());
                                        de_date_string = (String) DateFormat.format("dd", newDate);
                                        scheme_obj.setSipdeductionDate(de_date_string);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    scheme_obj.setSipdeductionDate(sipStpAllResponseObj.get(j).getDebitDay());
                                }
                            }

                            scheme_obj.setAverageSIPAmount(sipStpAllResponseObj.get(j).getAverageSIPAmount());
                            scheme_obj.setFoliono(sipStpAllResponseObj.get(j).getFoliono());

                            if (!sipStpAllResponseObj.get(j).getStartDate().isEmpty()) {
                                try {
                                    scheme_obj.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            sipStpAllResponseObj.get(j).getStartDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setStartDate("");
                            }

                            if (!sipStpAllResponseObj.get(j).getEndDate().isEmpty()) {
                                try {
                                    scheme_obj.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            sipStpAllResponseObj.get(j).getEndDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setEndDate("");
                            }

                            scheme_obj.setClientFreq(sipStpAllResponseObj.get(j).getClientFreq());
                            scheme_obj.setManufactureriD(sipStpAllResponseObj.get(j).getManufactureriD());
                            scheme_obj.setDebitDay(sipStpAllResponseObj.get(j).getDebitDay());
                            scheme_obj.setDebitDate(sipStpAllResponseObj.get(j).getDebitDate());
                            scheme_obj.setSipamount(sipStpAllResponseObj.get(j).getSipamount());
                            scheme_obj.setSelected(false);
                            scheme_obj.setMember_name(response.body().getResponseObject().getClient().getInvestorName());
                            scheme_obj.setFormattedCurrentDate(formattedCurrentDate);

                            if (sipStpAllResponseObj.get(j).getCeasedDate() != null && !sipStpAllResponseObj.get(j).getCeasedDate().toString().isEmpty()) {
                                try {
                                    scheme_obj.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", "" + sipStpAllResponseObj.get(j).getCeasedDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setCeasedDate("");
                            }

                            // Same day-based rule as in setListData(): a ceased date keeps the
                            // scheme Active through that day, and otherwise it is Active only
                            // before its end date and Expired from the end date on.
                            try {
                                Date date1 = simpleDateFormat.parse(formattedCurrentDate);
                                Date date2 = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getEndDate());
                                if (sipStpAllResponseObj.get(j).getCeasedDate() != null && !sipStpAllResponseObj.get(j).getCeasedDate().equals("")) {

                                    /* A ceased date not yet passed still counts as active */
                                    Date date3 = simpleDateFormat.parse(sipStpAllResponseObj.get(j).getCeasedDate());
                                    if (date1.compareTo(date3) <= 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Ceased");
                                    }
                                } else {
                                    if (date1.compareTo(date2) < 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Expired");
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            schemeDataList.add(scheme_obj);
                        } catch (Exception e) {
                            // Any failure on a scheme ends the client's scan; the schemes
                            // converted before it remain and are counted in the total.
                            e.printStackTrace();
                            break;
                        }
                    }

                }
                // The client becomes element 0 of both lists, ahead of all family members.
                familyMamberModel.setSingleMemberTotalSipAmount("" + total_sip_amount);
                familyMamberModel.setMySipSchemeList(schemeDataList);
                familyMamberList.add(familyMamberModel);
                mainFamilyMamberList.add(familyMamberModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* Add the family members to the member list */
        if (response.body().getResponseObject().getFamilyData() != null &&
                response.body().getResponseObject().getFamilyData().size() > 0 &&
                response.body().getResponseObject().getFamilyData().get(0).getPartyid() != null) {
            // Family members are added only when the family list is non-empty and its first entry
            // has a partyid. The try wraps the whole loop, so an exception outside the per-scheme
            // catch, such as addAll on a null SIP list, stops every remaining family member from
            // being added.
            try {
                List<SipStpResponse.ResponseObjectBean.FamilyDataBean.SipDataBeanX> all_sip_info_list;
                for (int x = 0; x < response.body().getResponseObject().getFamilyData().size(); x++) {
                    double total_sip_amount = 0;
                    schemeDataList = new ArrayList<>();
                    FamilyMamberModel familyMamberModel = new FamilyMamberModel();
                    familyMamberModel.setMemberId("" + response.body().getResponseObject().getFamilyData().get(x).getPartyid());

                    // Every family member gets the plain investor name whichever branch runs; only
                    // the client carries the (Family Head) suffix.
                    if (x == 0) {
                        if (response.body().getResponseObject().getFamilyData().size() > 1) {
                            familyMamberModel.setMemberName(response.body().getResponseObject().getFamilyData().get(x).getInvestorName());
                        } else {
                            familyMamberModel.setMemberName(response.body().getResponseObject().getFamilyData().get(x).getInvestorName());
                        }
                    } else {
                        familyMamberModel.setMemberName(response.body().getResponseObject().getFamilyData().get(x).getInvestorName());
                    }

                    all_sip_info_list = new ArrayList<>();
                    ArrayList<SchemeDataModel> memberSchemeList = new ArrayList<>();
                    // Schemes go into memberSchemeList, a fresh list for each member, so no two
                    // members share a scheme list.
                    all_sip_info_list.addAll(response.body().getResponseObject().getFamilyData().get(x).getSipData());
                    for (int j = 0; j < all_sip_info_list.size(); j++) {
                        try {
                            SchemeDataModel scheme_obj = new SchemeDataModel();
                            scheme_obj.setSchemeName(all_sip_info_list.get(j).getSchemeName());
                            total_sip_amount = total_sip_amount + Double.valueOf(all_sip_info_list.get(j).getSipamount());

                            if (all_sip_info_list.get(j).getClientFreq().equalsIgnoreCase("Daily")) {
                                scheme_obj.setSipdeductionDate("-");

                            } else {
                                if (all_sip_info_list.get(j).getDebitDay() == null) {
                                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
                                    Date newDate = null;
                                    String de_date_string = "";
                                    try {
                                        newDate = spf.parse(all_sip_info_list.get(j).getStartDate());
                                        de_date_string = (String) DateFormat.format("dd", newDate);
                                        scheme_obj.setSipdeductionDate(de_date_string);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    scheme_obj.setSipdeductionDate(all_sip_info_list.get(j).getDebitDay());
                                }
                            }

                            scheme_obj.setAverageSIPAmount(all_sip_info_list.get(j).getAverageSIPAmount());
                            scheme_obj.setFoliono(all_sip_info_list.get(j).getFoliono());

                            if (!all_sip_info_list.get(j).getStartDate().isEmpty()) {
                                try {
                                    scheme_obj.setStartDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            all_sip_info_list.get(j).getStartDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setStartDate("");
                            }

                            if (!all_sip_info_list.get(j).getEndDate().isEmpty()) {
                                try {
                                    scheme_obj.setEndDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy",
                                            all_sip_info_list.get(j).getEndDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setEndDate("");
                            }

                            scheme_obj.setClientFreq(all_sip_info_list.get(j).getClientFreq());
                            scheme_obj.setManufactureriD(all_sip_info_list.get(j).getManufactureriD());
                            scheme_obj.setDebitDay(all_sip_info_list.get(j).getDebitDay());
                            scheme_obj.setDebitDate(all_sip_info_list.get(j).getDebitDate());
                            scheme_obj.setSipamount(all_sip_info_list.get(j).getSipamount());
                            scheme_obj.setSelected(false);
                            scheme_obj.setMember_name(response.body().getResponseObject().getFamilyData().get(x).getInvestorName());
                            scheme_obj.setFormattedCurrentDate(formattedCurrentDate);

                            if (all_sip_info_list.get(j).getCeasedDate() != null && !all_sip_info_list.get(j).getCeasedDate().toString().isEmpty()) {
                                try {
                                    scheme_obj.setCeasedDate(Utils.convertDateFormat("yyyy-MM-dd HH:mm:ss.S", "dd MMM yyyy", "" + all_sip_info_list.get(j).getCeasedDate()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                scheme_obj.setCeasedDate("");
                            }

                            try {
                                Date date1 = simpleDateFormat.parse(formattedCurrentDate);
                                Date date2 = simpleDateFormat.parse(all_sip_info_list.get(j).getEndDate());
                                if (all_sip_info_list.get(j).getCeasedDate() != null && !all_sip_info_list.get(j).getCeasedDate().equals("")) {

                                    /* A ceased date not yet passed still counts as active */
                                    Date date3 = simpleDateFormat.parse(all_sip_info_list.get(j).getCeasedDate());
                                    if (date1.compareTo(date3) <= 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Ceased");
                                    }
                                } else {
                                    if (date1.compareTo(date2) < 0) {
                                        scheme_obj.setScheme_status("Active");
                                    } else {
                                        scheme_obj.setScheme_status("Expired");
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            memberSchemeList.add(scheme_obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    familyMamberModel.setSingleMemberTotalSipAmount("" + total_sip_amount);
                    familyMamberModel.setMySipSchemeList(memberSchemeList);
                    familyMamberList.add(familyMamberModel);
                    mainFamilyMamberList.add(familyMamberModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always shows Active schemes after a load, and filterList also writes the header amount
        // and count. Callers reset selected_status and the status ticks to Active before
        // reloading, so the sheet agrees with the list.
        familyMamberList = filterList("Active");
        try {
            if (familyMamberList.size() > 0) {
                memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                memberRecyclerView.setAdapter(mySipMemberListAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The client sheet is rebuilt to list exactly the members just loaded, in
        // mainFamilyMamberList order.
        sipFilterClientBottomSheet();
    }

    /**
     * Fetches a session token. On Success the token is stored in OFAApplication and the dashboard
     * request follows, since that request sends the token. A fail reply with reason code 1001, or
     * HTTP 404, opens the AppMaintenance screen; any other outcome dismisses MainActivity's
     * progress dialog.
     */
    public void apiTokenCall() {
        // The call object is kept in getTokenCallback for the cancellation check in onFailure.
        getTokenCallback = ApiManager.getApiInstance().getUser("31010");
        getTokenCallback.enqueue(new Callback<GetTokenResponse>() {
            @Override
            public void onResponse(Call<GetTokenResponse> call, Response<GetTokenResponse> response) {
                try {
                    statusCode = response.code();
                    getTokenResponse = response.body();
                    // Success needs HTTP 200, a body, and a status of Success ignoring case; the
                    // token stored is the string form of the response object.
                    if (statusCode == 200 && getTokenResponse != null && getTokenResponse.getStatus() != null && getTokenResponse.getStatus().equalsIgnoreCase("Success")) {
                        OFAApplication.getInstance().setStrToken(getTokenResponse.getResponseObject().toString());
                        apiCallNewSipStpRpt();
                    } else if (getTokenResponse != null && getTokenResponse.getReasonCode().equalsIgnoreCase("1001") && getTokenResponse.getStatus().equalsIgnoreCase("fail")) {
                        // Opens the maintenance screen for a fail status with reason code 1001; if
                        // the activity cannot be started, the error is only logged.
                        try {
                            Intent i = new Intent(getActivity(), AppMaintenance.class);
                            startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == 404) {
                        // An HTTP 404 on the token request also opens the maintenance screen.
                        try {
                            Intent in = new Intent(getActivity(), AppMaintenance.class);
                            startActivity(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The cast to MainActivity is inside a try, so under a different host the
                        // exception is only logged.
                        try {
                            ((MainActivity) getActivity()).dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GetTokenResponse> call, Throwable t) {
                // Returns when the fragment is detached, because the toasts below need
                // getActivity().
                if (!isAdded()) {
                    return;
                }
                try {
                    ((MainActivity) getActivity()).dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A cancelled call shows the no-internet message and clears the stored call; any
                // other failure shows the reload message. Both paths stop the refresh spinner.
                if (getTokenCallback != null && getTokenCallback.isCanceled()) {
                    getTokenCallback = null;
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showAToast(getActivity(), getActivity().getResources().getString(R.string.msg_internet_not_available));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Utils.showAToast(getActivity(), getString(R.string.msg_reaload_dashboard));
                }
            }
        });
    }

    /**
     * Greys out two unselected sort options by restoring the default text colour and hiding their
     * ticks.
     */
    private void setGrayUnselect(CustomTextView customTextView1, CustomTextView customTextView2, ImageView imageView1, ImageView imageView2) {
        customTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
        customTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
    }

    /**
     * Builds the sort sheet. Its three rows sort the schemes inside each shown member by amount,
     * name or end date, toggling direction per option, and then refresh the existing adapter in
     * place; the order of the members themselves does not change. The status and client handlers
     * grey out views bound here, so they depend on this having run.
     */
    public void init_modal_bottomsheet() {
        try {
            View view = getActivity().getLayoutInflater().inflate(R.layout.sip_report_bottomsheet, null);
            dialog = new BottomSheetDialog(getActivity());
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            sipAmountText = view.findViewById(R.id.sipAmountText);
            clientNameText = view.findViewById(R.id.clientNameText);
            sipCountText = view.findViewById(R.id.sipCountText);

            sipAmountTicImage = view.findViewById(R.id.sipAmountTicImage);
            clientNameTicImage = view.findViewById(R.id.clientNameTicImage);
            SipCountTicImage = view.findViewById(R.id.SipCountTicImage);

            sipAmountLinear = view.findViewById(R.id.sipAmountLinear);
            clientNameLinear = view.findViewById(R.id.clientNameLinear);
            sipCountLinear = view.findViewById(R.id.sipCountLinear);

            sipAmountLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sipAmountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    sipAmountTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(clientNameText, sipCountText, clientNameTicImage, SipCountTicImage);
                    // Sorts each shown member's scheme list in place. Under a status filter
                    // familyMamberList holds copies made by filterList, so the lists in
                    // mainFamilyMamberList keep their order.
                    if (sipAmountTextBoolean) {
                        sipAmountTextBoolean = false;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipAmount(i);
                        }
                    } else {
                        sipAmountTextBoolean = true;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipAmountDescending(i);
                        }
                    }
                    try {
                        // notifyDataSetChanged is enough because the sort reorders lists the
                        // current adapter already holds. Before any load the adapter is null, and
                        // the catch absorbs the exception.
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });

            clientNameLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clientNameText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    clientNameTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(sipAmountText, sipCountText, sipAmountTicImage, SipCountTicImage);
                    // The name sort compares trimmed scheme names, ignoring case.
                    if (schemeNameTextBoolean) {
                        schemeNameTextBoolean = false;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipName(i);
                        }
                    } else {
                        schemeNameTextBoolean = true;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipNameDescending(i);
                        }
                    }
                    try {
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                }
            });

            sipCountLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sipCountText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    SipCountTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(sipAmountText, clientNameText, sipAmountTicImage, clientNameTicImage);
                    // The sipCount row sorts schemes by their end date.
                    if (dateWiseBoolean) {
                        dateWiseBoolean = false;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipEndDate(i);
                        }
                    } else {
                        dateWiseBoolean = true;
                        for (int i = 0; i < familyMamberList.size(); i++) {
                            sortingBySipEndDateDescending(i);
                        }
                    }
                    try {
                        mySipMemberListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three-option form, used for the status sheet and to clear the sort sheet's selection: it
     * restores the text colour and hides the ticks of all three.
     */
    private void setGrayUnselect(CustomTextView customTextView1, CustomTextView customTextView2, CustomTextView customTextView3, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        customTextView1.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
        customTextView2.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
        customTextView3.setTextColor(ContextCompat.getColor(getActivity(), R.color.bottom_sheet_text_color));
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
    }

    /**
     * Builds the status sheet. Each row sets the button label and selected_status and clears the
     * sort selection. It then starts again from mainFamilyMamberList, taking either every member
     * or only the one at global_selected_client_pos, and filters to its status, except All SIP,
     * which shows every scheme. Finally the adapter is recreated.
     */
    public void sipSchemeStatusBottomSheet() {
        try {
            View viewSipSchemeStatus = getActivity().getLayoutInflater().inflate(R.layout.sip_scheem_status_bottomsheet, null);
            sipTypeDialog = new BottomSheetDialog(getActivity());
            sipTypeDialog.setContentView(viewSipSchemeStatus);
            sipTypeDialog.setCanceledOnTouchOutside(true);
            sipTypeDialog.setCancelable(true);

            all_sipText = viewSipSchemeStatus.findViewById(R.id.all_sipText);
            active_sipText = viewSipSchemeStatus.findViewById(R.id.active_sipText);
            expired_sipText = viewSipSchemeStatus.findViewById(R.id.expired_sipText);
            ceased_sipText = viewSipSchemeStatus.findViewById(R.id.ceased_sipText);

            all_sip_TicImage = viewSipSchemeStatus.findViewById(R.id.all_sip_TicImage);
            active_sipTicImage = viewSipSchemeStatus.findViewById(R.id.active_sipTicImage);
            expired_sipTicImage = viewSipSchemeStatus.findViewById(R.id.expired_sipTicImage);
            ceased_sipTicImage = viewSipSchemeStatus.findViewById(R.id.ceased_sipTicImage);

            all_sipLinear = viewSipSchemeStatus.findViewById(R.id.all_sipLinear);
            active_sipLinear = viewSipSchemeStatus.findViewById(R.id.active_sipLinear);
            expired_sipLinear = viewSipSchemeStatus.findViewById(R.id.expired_sipLinear);
            ceased_sipLinear = viewSipSchemeStatus.findViewById(R.id.ceased_sipLinear);

            all_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the sort sheet's selection, because the list is rebuilt below without
                    // any sort applied.
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("All SIP");
                    selected_status = "All sip";
                    all_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    all_sip_TicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(active_sipText, expired_sipText, ceased_sipText, active_sipTicImage, expired_sipTicImage, ceased_sipTicImage);
                    // Starting from mainFamilyMamberList means a status change always begins from
                    // every scheme, not from the previous filter's result.
                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        // A single chosen client is looked up by the position stored from the
                        // client sheet.
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }

                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                    // filterList is not called for All SIP, so the header total and count are
                    // computed here from each member's stored total and scheme count. Members with
                    // 1500.0 in two schemes and 300.0 in one give 1800.0 and 3.
                    int sip_count = 0;
                    double overall_sip_amount = 0;
                    for (int i = 0; i < familyMamberList.size(); i++) {
                        try {
                            overall_sip_amount = overall_sip_amount + Double.valueOf(familyMamberList.get(i).getSingleMemberTotalSipAmount());
                            sip_count = sip_count + familyMamberList.get(i).getMySipSchemeList().size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        sip_amount_text.setText(getActivity().getResources().getString(R.string.rupee) + Utils.convertValueToDecimal("" + overall_sip_amount));
                        sip_count_text.setText("" + sip_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            active_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Active SIP");
                    selected_status = "Active";
                    active_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    active_sipTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(all_sipText, expired_sipText, ceased_sipText, all_sip_TicImage, expired_sipTicImage, ceased_sipTicImage);
                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // filterList reads familyMamberList as just rebuilt, returns copies holding
                    // only Active schemes and updates the header.
                    familyMamberList = filterList("Active");
                    try {
                        // filterList keeps members even when none of their schemes match, so this
                        // size check only fails when no members were loaded at all.
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });

            expired_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Expired SIP");
                    selected_status = "Expired";
                    expired_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    expired_sipTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(all_sipText, active_sipText, ceased_sipText, all_sip_TicImage, active_sipTicImage, ceased_sipTicImage);

                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }

                    // Same pattern for Expired; the match ignores case against the status set in
                    // setListData.
                    familyMamberList = filterList("Expired");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });

            ceased_sipLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    active_sip_btn.setText("Ceased SIP");
                    selected_status = "Ceased";
                    ceased_sipText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Black));
                    ceased_sipTicImage.setVisibility(View.VISIBLE);
                    setGrayUnselect(all_sipText, active_sipText, expired_sipText, all_sip_TicImage, active_sipTicImage, expired_sipTicImage);
                    if (selected_client.equalsIgnoreCase("All Client")) {
                        familyMamberList.clear();
                        for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                            familyMamberList.add(mainFamilyMamberList.get(i));
                        }
                    } else {
                        familyMamberList.clear();
                        familyMamberList.add(mainFamilyMamberList.get(global_selected_client_pos));
                    }
                    // Keeps only schemes whose ceased date is already past today.
                    familyMamberList = filterList("Ceased");
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sipTypeDialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the client sheet from the names in mainFamilyMamberList. All Client restores every
     * member, and tapping a name shows only that member; either way the current selected_status is
     * reapplied and the sort selection cleared. Each call makes a new name list and adapter, so
     * every load starts with no name marked.
     */
    public void sipFilterClientBottomSheet() {
        try {
            View view = getActivity().getLayoutInflater().inflate(R.layout.sip_client_filter_bottomsheet, null);
            filterListDialog = new BottomSheetDialog(getActivity());
            filterListDialog.setContentView(view);
            filterListDialog.setCanceledOnTouchOutside(true);
            filterListDialog.setCancelable(true);
            all_clientText = view.findViewById(R.id.all_clientText);
            all_clientTicImage = view.findViewById(R.id.all_clientTicImage);
            all_clientLinear = view.findViewById(R.id.all_clientLinear);
            member_name_list = view.findViewById(R.id.member_name_list);

            // Names are added in mainFamilyMamberList order, so a tapped row's position is also
            // that member's index there.
            final ArrayList<SIPClientFilterModel> familyMemberNameList = new ArrayList<>();
            for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                SIPClientFilterModel sipClientFilterModel = new SIPClientFilterModel();
                sipClientFilterModel.setFilterClientName(mainFamilyMamberList.get(i).getMemberName());
                sipClientFilterModel.setSelected(false);
                familyMemberNameList.add(sipClientFilterModel);
            }
            member_name_list.setLayoutManager(new LinearLayoutManager(getActivity()));
            final SIPClientFilterAdapter adapter = new SIPClientFilterAdapter(getActivity(), familyMemberNameList);
            member_name_list.setAdapter(adapter);
            // Unmarks every name, ticks All Client and shows all members again, filtered by the
            // current status unless it is All sip.
            all_clientLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    for (int i = 0; i < familyMemberNameList.size(); i++) {
                        familyMemberNameList.get(i).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    all_clientTicImage.setVisibility(View.VISIBLE);
                    all_clientText.setTextColor(getActivity().getResources().getColor(R.color.Black));
                    all_client_btn.setText("All Client");
                    familyMamberList.clear();
                    for (int i = 0; i < mainFamilyMamberList.size(); i++) {
                        familyMamberList.add(mainFamilyMamberList.get(i));
                    }
                    selected_client = "All Client";
                    // selected_status is compared exactly with All sip, the value that the All SIP
                    // row stores.
                    if (!selected_status.equals("All sip")) {
                        familyMamberList = filterList(selected_status);
                    }

                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterListDialog.dismiss();
                    // Header totals are recomputed from the shown members. After filterList they
                    // equal what it already wrote; for All sip this is the only update of the
                    // header.
                    int sip_count = 0;
                    double overall_sip_amount = 0;
                    for (int i = 0; i < familyMamberList.size(); i++) {
                        try {
                            overall_sip_amount = overall_sip_amount + Double.valueOf(familyMamberList.get(i).getSingleMemberTotalSipAmount());
                            sip_count = sip_count + familyMamberList.get(i).getMySipSchemeList().size();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        sip_amount_text.setText(getActivity().getResources().getString(R.string.rupee) + Utils.convertValueToDecimal("" + overall_sip_amount));
                        sip_count_text.setText("" + sip_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A tap on a name marks only that row and shows that member alone.
            member_name_list.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), member_name_list, new ClickListener() {
                @Override
                public void onClick(View view, int position) {
                    for (int i = 0; i < familyMemberNameList.size(); i++) {
                        familyMemberNameList.get(i).setSelected(false);
                    }
                    all_clientTicImage.setVisibility(View.GONE);
                    all_clientText.setTextColor(getActivity().getResources().getColor(R.color.bottom_sheet_text_color));
                    setGrayUnselect(clientNameText, sipCountText, sipAmountText, clientNameTicImage, SipCountTicImage, sipAmountTicImage);
                    familyMemberNameList.get(position).setSelected(true);
                    adapter.notifyDataSetChanged();
                    // Stored so that the status sheet can later rebuild the list from the same
                    // member.
                    global_selected_client_pos = position;
                    selected_client = familyMemberNameList.get(position).getFilterClientName();
                    // The button shows the name without the (Family Head) suffix that the client
                    // entry may carry.
                    all_client_btn.setText(selected_client.replace("(Family Head)", ""));

                    familyMamberList.clear();
                    try {
                        familyMamberList.add(mainFamilyMamberList.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!selected_status.equals("All sip")) {
                        familyMamberList = filterList(selected_status);
                    }

                    // The header is set from the single shown member. After filterList this
                    // repeats the values it already wrote; for All sip it gives that member's full
                    // total and scheme count.
                    sip_amount_text.setText(getActivity().getResources().getString(R.string.rupee) + Utils.convertValueToDecimal(familyMamberList.get(0).getSingleMemberTotalSipAmount()));
                    sip_count_text.setText("" + familyMamberList.get(0).getMySipSchemeList().size());
                    try {
                        if (familyMamberList.size() > 0) {
                            memberRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            mySipMemberListAdapter = new MySipMemberListAdapter(getActivity(), familyMamberList);
                            memberRecyclerView.setAdapter(mySipMemberListAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filterListDialog.dismiss();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns copies of the members in familyMamberList, each holding only the schemes whose
     * status equals status ignoring case, with its total recomputed from them. Members with no
     * match are kept with an empty list and a total of 0.0. As a side effect it writes the overall
     * amount and count to the header. Callers must load familyMamberList with the base members
     * first, as every status handler does.
     */
    public ArrayList<FamilyMamberModel> filterList(String status) {
        ArrayList<FamilyMamberModel> filteredList = new ArrayList<>();
        int overall_sip_count = 0;
        double overall_sip_amount = 0;
        for (int i = 0; i < familyMamberList.size(); i++) {
            FamilyMamberModel familyMamberModel = new FamilyMamberModel();
            familyMamberModel.setMemberId(familyMamberList.get(i).getMemberId());
            familyMamberModel.setMemberName(familyMamberList.get(i).getMemberName());
            ArrayList<SchemeDataModel> filteredSchemeList = new ArrayList<>();
            // schemeDataList is pointed at the member's own list here; the list is not copied.
            schemeDataList = familyMamberList.get(i).getMySipSchemeList();
            double total_sip_amount = 0;
            for (int j = 0; j < schemeDataList.size(); j++) {
                if (schemeDataList.get(j).getScheme_status().equalsIgnoreCase(status)) {
                    SchemeDataModel schemeDataModel = new SchemeDataModel();
                    try {
                        schemeDataModel.setSchemeName(schemeDataList.get(j).getSchemeName());
                        schemeDataModel.setClientFreq(schemeDataList.get(j).getClientFreq());
                        schemeDataModel.setManufactureriD(schemeDataList.get(j).getManufactureriD());

                        // Each match adds to the member's total and to the overall header figures.
                        // Active schemes of 500 and 1000 for one member and 300 for another give
                        // totals of 1500.0 and 300.0 and a header of 1800.0 with count 3. If an
                        // amount is not numeric, the catch leaves the copy partly filled, but it
                        // is still added.
                        total_sip_amount = total_sip_amount + Double.valueOf(schemeDataList.get(j).getSipamount());
                        overall_sip_amount = overall_sip_amount + Double.valueOf(schemeDataList.get(j).getSipamount());
                        overall_sip_count++;

                        schemeDataModel.setSipdeductionDate(schemeDataList.get(j).getSipdeductionDate());
                        schemeDataModel.setAverageSIPAmount(schemeDataList.get(j).getAverageSIPAmount());
                        schemeDataModel.setFoliono(schemeDataList.get(j).getFoliono());
                        schemeDataModel.setStartDate(schemeDataList.get(j).getStartDate());
                        schemeDataModel.setEndDate(schemeDataList.get(j).getEndDate());
                        schemeDataModel.setDebitDay(schemeDataList.get(j).getDebitDay());
                        schemeDataModel.setSipamount(schemeDataList.get(j).getSipamount());
                        schemeDataModel.setSelected(false);
                        schemeDataModel.setMember_name(familyMamberList.get(i).getMemberName());
                        schemeDataModel.setFormattedCurrentDate(formattedCurrentDate);
                        // Copies carry the filter status exactly as passed, so the stored text
                        // follows the caller's string.
                        schemeDataModel.setScheme_status(status);
                        schemeDataModel.setCeasedDate("" + schemeDataList.get(j).getCeasedDate());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filteredSchemeList.add(schemeDataModel);
                }
            }

            familyMamberModel.setSingleMemberTotalSipAmount("" + total_sip_amount);
            familyMamberModel.setMySipSchemeList(filteredSchemeList);
            filteredList.add(familyMamberModel);
        }
        try {
            // The header amount is the rupee string resource followed by
            // Utils.convertValueToDecimal of the sum; the count is the number of matching schemes
            // across all members.
            sip_amount_text.setText(getActivity().getResources().getString(R.string.rupee) + Utils.convertValueToDecimal("" + overall_sip_amount));
            sip_count_text.setText("" + overall_sip_count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filteredList;
    }

    /**
     * Sorts one member's schemes in ascending order by trimmed name, ignoring case; pos indexes
     * familyMamberList.
     */
    public void sortingBySipName(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {
                    return schemeDataModel_one.getSchemeName().toString().trim().compareToIgnoreCase(schemeDataModel_two.getSchemeName().toString().trim());
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same comparison with the arguments swapped, which gives descending order.
     */
    public void sortingBySipNameDescending(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {
                    return schemeDataModel_two.getSchemeName().toString().trim().compareToIgnoreCase(schemeDataModel_one.getSchemeName().toString().trim());
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ascending order by amount parsed as a double. A non-numeric amount throws
     * NumberFormatException out of the sort, where it is caught and logged.
     */
    public void sortingBySipAmount(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {
                    return Double.valueOf(schemeDataModel_one.getSipamount()).compareTo(Double.valueOf(schemeDataModel_two.getSipamount()));
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Descending amount order, obtained by swapping the two sides of the comparison.
     */
    public void sortingBySipAmountDescending(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {
                    return Double.valueOf(schemeDataModel_two.getSipamount()).compareTo(Double.valueOf(schemeDataModel_one.getSipamount()));
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ascending order by end date, parsed from the dd MMM yyyy display form that setListData
     * stores.
     */
    public void sortingBySipEndDate(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {

                    int result = 0;
                    // The shared simpleDateFormat uses yyyy-MM-dd, so a separate dd MMM yyyy
                    // formatter is needed here.
                    SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
                    try {
                        Date newDate1 = spf.parse(schemeDataModel_one.getEndDate());
                        Date newDate2 = spf.parse(schemeDataModel_two.getEndDate());
                        result = newDate1.compareTo(newDate2);

                    } catch (ParseException e) {
                        e.printStackTrace();
                        // If either date fails to parse, for example an empty end date, the raw
                        // strings are compared instead; an empty string then sorts before any date
                        // text.
                        result = schemeDataModel_one.getEndDate().compareTo(schemeDataModel_two.getEndDate());
                    }
                    return result;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Descending end-date order: both the date comparison and the string fallback are reversed.
     */
    public void sortingBySipEndDateDescending(final int pos) {
        try {
            Collections.sort(familyMamberList.get(pos).getMySipSchemeList(), new Comparator<SchemeDataModel>() {
                public int compare(SchemeDataModel schemeDataModel_one, SchemeDataModel schemeDataModel_two) {

                    int result = 0;
                    SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy");
                    try {
                        Date newDate1 = spf.parse(schemeDataModel_one.getEndDate());
                        Date newDate2 = spf.parse(schemeDataModel_two.getEndDate());
                        result = newDate2.compareTo(newDate1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        result = schemeDataModel_two.getEndDate().compareTo(schemeDataModel_one.getEndDate());
                    }
                    return result;
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the SIP dashboard for the stored party and contact ids, using the current token. On
     * Success it caches the whole response for offline use, shows the sync time, stops the spinner
     * and passes the response to setListData(Response). Any other reply stops the spinner and
     * reports that no records were found.
     */
    private void apiCallNewSipStpRpt() {
        if (Utils.isNetworkAvailable()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("partyid", "" + OFAApplication.getInstance().getPartyId());
            map.put("clientPartyId", "" + OFAApplication.getInstance().getContactId());
            map.put("rptType", "13");

            ApiManager.getApiInstance().getSipStpResponse("application/json", OFAApplication.getInstance().getStrToken(),
                    "31010", "00:0a:95:9d:68:16", "27827", map)
                    .enqueue(new Callback<SipStpResponse>() {
                        @Override
                        public void onResponse(Call<SipStpResponse> call, Response<SipStpResponse> response) {
                            // A reply that arrives after the fragment is detached is dropped,
                            // since rendering needs its context and views.
                            if (!isAdded()) {
                                return;
                            }
                            int statusCode = response.code();
                            if (statusCode == 200 && response != null && response.body().getStatus() != null && response.body().getStatus().equalsIgnoreCase("Success")) {
                                // This cached copy is what findViewById and the refresh handlers
                                // read back through getSIPDashboardData when offline.
                                DatabaseManager.getInstance(getContext()).insertSIPDashboardData(response);
                                try {
                                    // Shows when the data was loaded by formatting the client's
                                    // lastSyncDateTime with the pattern dd/MM/yyyy hh:mm a. A
                                    // missing value throws, which is caught and leaves the label
                                    // unchanged.
                                    below_text.setText("Data Loaded as on " + Utils.getStringFromMilli("dd/MM/yyyy hh:mm a"
                                            , response.body().getResponseObject().getClient().getLastSyncDateTime().longValue()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The spinner runs only during a pull-to-refresh load, so it is
                                // stopped only when it is actually refreshing.
                                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // Renders the fresh reply. setListData resets both member lists,
                                // so nothing from the previous load remains.
                                setListData(response);
                            } else {
                                // Non-200 codes and non-Success statuses both end here, with the
                                // same message.
                                swipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(getActivity(), "No Record found.", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<SipStpResponse> call, Throwable t) {
                            // A transport failure only stops the spinner; the current list and
                            // header stay as they were.
                            swipeRefreshLayout.setRefreshing(false);
                            Log.d("act", "act");

                        }
                    });
        }
    }
}
