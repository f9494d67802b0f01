/*
 * Shows a student's fee receipts for the session stored on the device, along with fine,
 * concession, fee-due and paid-total figures. onCreateView reads the admission, class and session
 * ids from shared preferences, prepares the receipt list and, when the network is up, starts
 * getFeeDetails. That task queries the SQL server off the main thread. It fills its own row list
 * and the outer fields TotalFee, FineAmount and ConcessionAmount. Then onPostExecute copies the
 * rows into feeList, refreshes the adapter and fills the text views, revealing linearLayout_view
 * on success or r_fee on failure.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.brivatro.o3p.decentpublic.Adapters_and_View.FeeAdapter;
import in.brivatro.o3p.decentpublic.CheckNetworkConnection;
import in.brivatro.o3p.decentpublic.ConnectionClass;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.ProgressWheel.ProgressWheel;
import in.brivatro.o3p.decentpublic.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are looked up once in onCreateView and read later by getFeeDetails, so the task must only
 * start after the layout is inflated.
 */
public class FeeFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View view;

    /**
     * The same list instance is handed to FeeAdapter, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ListData> feeList = new ArrayList<>();
    ListData ld;
    FeeAdapter feeAdapter;
    RecyclerView recyclerView;

    TextView textView_no_data;

    LinearLayout linearLayout_view;

    /**
     * Filled from the Student_Details preferences in onCreateView; both ids default to 0 and SesID
     * to null when absent, and all three are bound as strings into every query.
     */
    int AdmId;
    int ClassId;
    ConnectionClass connectionClass = new ConnectionClass();
    int exception = 0;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute, which AsyncTask
     * runs after doInBackground returns.
     */
    String TotalFee;
    String SesID;

    private ProgressWheel pwOne;
    RelativeLayout relativeLayout_FeeFragment_ProgressBar ,r_fee;

    TextView textView_FeeFragment_FeeAmount, textView_FeeFragment_Session ,textVIew_FeeFragment_TotalAmount ,textView_FeeFragment_ConcessionAmount ,textView_FeeFragment_FineAmount ;
    String ConcessionAmount,FineAmount;

    ProgressBar progressBar;
    AlertDialog alertDialog;

    public FeeFragment() {
        // Required empty public constructor
    }

    /**
     * Both values go into the arguments bundle so onCreate can read them back, including after the
     * system recreates the fragment.
     */
    public static FeeFragment newInstance(String param1, String param2) {
        FeeFragment fragment = new FeeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_fee, container, false);


        recyclerView = view.findViewById(R.id.recycler_view_feeFragment);

        linearLayout_view = view.findViewById(R.id.linearlayout_fee_1);
        ImageView imageView_verticalLogo = view.findViewById(R.id.imageView_verticalLogo);

        textView_no_data = view.findViewById(R.id.textView_no_data);

        r_fee = view.findViewById(R.id.r_fee);


        SharedPreferences preferences_schoolImages = getActivity().getSharedPreferences("schoolImages", getActivity().MODE_PRIVATE);
        // When no logo URL was saved, the literal string null is loaded, which fails, so Glide
        // shows the error drawable instead.
        Glide.with(getActivity()).load(preferences_schoolImages.getString("vertical_logo","null")).error(R.drawable.nw_vertical_logo).into(imageView_verticalLogo);

        relativeLayout_FeeFragment_ProgressBar = view.findViewById(R.id.relativeLayout_FeeFragment___ProgressBar);

        textView_FeeFragment_FeeAmount = view.findViewById(R.id.textView_FeeFragment_FeeAmount);
        textView_FeeFragment_Session = view.findViewById(R.id.textView_FeeFragment_Session);
        textVIew_FeeFragment_TotalAmount = view.findViewById(R.id.textVIew_FeeFragment_TotalAmount);

        textView_FeeFragment_ConcessionAmount = view.findViewById(R.id.textView_FeeFragment_ConcessionAmount);
        textView_FeeFragment_FineAmount = view.findViewById(R.id.textVIew_Fine);

        pwOne = view.findViewById(R.id.progressBarTwo);

        SharedPreferences preferences_getStudentDetails = getActivity().getSharedPreferences("Student_Details", getActivity().MODE_PRIVATE);
        AdmId = preferences_getStudentDetails.getInt("ADMID", 0);
        ClassId = preferences_getStudentDetails.getInt("ClassId", 0);
        SesID = preferences_getStudentDetails.getString("SesId", null);

        textView_FeeFragment_Session.setText(SesID);

        // The adapter starts empty and only gets rows when getFeeDetails.onPostExecute adds them
        // to feeList.
        feeAdapter = new FeeAdapter(feeList);

        if(getActivity() != null) {
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(feeAdapter);
        }

        // Fee data loads only when a connection is available; otherwise a Snackbar reports it and
        // this code makes neither linearLayout_view nor r_fee visible.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            new getFeeDetails().execute();
        } else {
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getActivity().getResources().getString(R.string.no_Internet), Snackbar.LENGTH_LONG)
                    .setAction("Dismiss", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            snackbar.show();
        }

        return view;
    }

    /**
     * Runs three queries over one connection in doInBackground. Receipts are collected in rows
     * instead of feeList so that the list the adapter reads changes only on the main thread, in
     * onPostExecute. GrandFeeTotal sums the receipt amounts.
     */
    public class getFeeDetails extends AsyncTask<String, String, String> {
        String z = "";
        Boolean isSuccess = false;
        float GrandFeeTotal = 0;
        List<ListData> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The progress overlay is shown before any work starts, and onPostExecute hides it on
            // both the success and failure paths.
            relativeLayout_FeeFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            // Clearing here, on the main thread before the queries run, makes a rerun replace
            // earlier receipts instead of appending to them.
            feeList.clear();

        }

        @Override
        protected void onPostExecute(String s) {

            pwOne.stopSpinning();
            relativeLayout_FeeFragment_ProgressBar.setVisibility(View.GONE);

            // isSuccess ends true only when the receipt, fine/concession and total-fee queries all
            // returned rows without an exception.
            if (isSuccess == false) {
                r_fee.setVisibility(View.VISIBLE);
            } else {

                feeList.addAll(rows);
                feeAdapter.notifyDataSetChanged();
                // String.valueOf turns a null amount into the text null; GrandFeeTotal prints in
                // float form, so receipts of 1500.00 and 250.50 show as Total: ₹ 1750.5.
                textView_FeeFragment_FeeAmount.setText("₹ ".concat(String.valueOf(TotalFee)));
                textView_FeeFragment_FineAmount.setText("Fine : ₹ ".concat(String.valueOf(FineAmount)));
                textView_FeeFragment_ConcessionAmount.setText("Concession : ₹ ".concat(String.valueOf(ConcessionAmount)));
                textVIew_FeeFragment_TotalAmount.setText("Total: ₹ ".concat(String.valueOf(GrandFeeTotal)));

                linearLayout_view.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // The load is skipped only when both ids are 0, the preference defaults; if either one
            // is set, the queries still run.
            if (AdmId == 0 && ClassId == 0) {
                z = "AdmId = 0 && ClassId = 0";
            } else {
                Connection con = null;
                try {
                    con = connectionClass.CONN();
                    if (con == null) {
                        z = "Error in connection with SQL server";
                    } else {
                        z = "Connection with SQL server";


                        // Each row is one receipt: payments minus concessions plus fines for that
                        // FCID and date; for example PayAmt 1000, ConAmt 100 and FineAmt 50 give
                        // 950.
                        String queryGetFeeDetails = "Select FCID , Convert(varchar,PayDate,103) as PayDate , (Sum(PayAmt)- sum(ConAmt)) + sum(FineAmt) as Amount  From vwFeeCollectionDateewise Where SesID = ? And AdmID = ? And ClassID = ? Group By FCID , PayDate";

                        Log.e("query_FeePaymentDetails", queryGetFeeDetails);

                        PreparedStatement st = con.prepareStatement(queryGetFeeDetails);
                        st.setString(1, SesID);
                        st.setString(2, String.valueOf(AdmId));
                        st.setString(3, String.valueOf(ClassId));
                        ResultSet rs = st.executeQuery();


                        // With no receipt rows the do-while is skipped, the other two queries
                        // never run, and isSuccess stays false, so r_fee is shown.
                        if (rs.next()) {

                            do {
                                ld = new ListData();

                                ld.setReceiptNo(rs.getString("FCID"));
                                ld.setReceiptDate(rs.getString("PayDate"));
                                ld.setAmount(rs.getString("Amount"));

                                // Float.valueOf throws on a null or non-numeric Amount, which
                                // lands in the catch below and fails the whole load.
                                GrandFeeTotal = GrandFeeTotal + Float.valueOf(rs.getString("Amount"));

                                Log.e("ReceiptNo", rs.getString("FCID"));
                                Log.e("ReceiptDate", rs.getString("PayDate"));
                                Log.e("Amount", rs.getString("Amount"));
                                Log.e("GrandFeeTotal", String.valueOf(GrandFeeTotal));

                                z = "Data Query successfull";

                                rows.add(ld);
                                isSuccess = true;

                            } while (rs.next());

                            // Sums concessions and fines over all receipts for the student;
                            // filtering and grouping on one AdmID yield at most one row, which
                            // fills ConcessionAmount and FineAmount.
                            String queryFeeFineConsession = "Select AdmID, Sum(ConAmt) AS ConAmt , sum(FineAmt) as FineAmt   From vwFeeCollectionDateewise Where SesID = ? And AdmID = ? And ClassID = ? Group By AdmID";

                            Log.e("query_FeeFineConsession", queryFeeFineConsession);

                            PreparedStatement st_1 = con.prepareStatement(queryFeeFineConsession);
                            st_1.setString(1, SesID);
                            st_1.setString(2, String.valueOf(AdmId));
                            st_1.setString(3, String.valueOf(ClassId));
                            ResultSet rs_1 = st_1.executeQuery();

                            if (rs_1.next()) {
                                do {

                                    ConcessionAmount = rs_1.getString("ConAmt");
                                    FineAmount = rs_1.getString("FineAmt");
                                    Log.e("FINE_CONCESSION", ConcessionAmount);
                                    Log.e("FINE_CONCESSION", FineAmount);

                                    isSuccess = true;

                                } while (rs_1.next());

                            } else {

                                Log.e("query_FeeFineConsession", "Empty");
                                // An empty result here fails the load even though receipts were
                                // found, because the total-fee query below can only set isSuccess
                                // to false, never back to true.
                                isSuccess = false;
                            }

                            // Both CASE expressions compute the same value, returned as Totals and
                            // TotalFees, and only TotalFees is read. Each branch, chosen by
                            // AdmTypes and IsHostel, subtracts from Totals the FeeStructure
                            // amounts of the FGID groups it lists for the session and the
                            // student's class.
                            String queryTotalFee = "SELECT [AdmID],CASE  WHEN AdmTypes='Existing'  and IsHostel = 'No' THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0)  From   FeeStructure where SesID = ? And ClassID = [vwFeeRegistrarBook].ClassID And FGID IN (2,3,4))))   WHEN AdmTypes='Re-Admission'  and IsHostel = 'No'   THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)    From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,4)))) WHEN AdmTypes='New-Admission' and IsHostel = 'No' THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure  where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3,4)))) WHEN AdmTypes='Existing' and IsHostel = 'Yes'  THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0)  From  FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3))))  WHEN AdmTypes='New-Admission' and IsHostel = 'Yes'  THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3))))  WHEN AdmTypes='Re-Admission'  and IsHostel = 'Yes'  THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2)))) END as [Totals], [TotPaid] , ((CASE  WHEN AdmTypes='Existing' and IsHostel = 'No' THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0) From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3,4))))  WHEN AdmTypes='Re-Admission' and IsHostel = 'No' THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,4)))) WHEN AdmTypes='New-Admission' and IsHostel = 'No' THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) From FeeStructure Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3,4)))) WHEN AdmTypes='Existing' and IsHostel = 'Yes'  THEN  (Totals - ((Select ISNULL(Sum(FeeAmount),0) From FeeStructure Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3))))  WHEN AdmTypes='Re-Admission' and IsHostel = 'Yes'  THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure where SesID = ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2))))  WHEN AdmTypes='New-Admission' and IsHostel = 'Yes' THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure where SesID = ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3))))  END)) as TotalFees FROM [vwFeeRegistrarBook] WHERE [ClassID] = ? AND [SesID] = ? AND [Status] = 1 And IsRTE= 'No' And AdmID = ?";

                            Log.e("query_TotalFee", queryTotalFee);

                            PreparedStatement st_3 = con.prepareStatement(queryTotalFee);
                            // the twelve CASE branches each take the session id
                            for (int i = 1; i <= 12; i++) {
                                st_3.setString(i, SesID);
                            }
                            // Positions 13 to 15 follow the WHERE clause order: ClassID, SesID,
                            // AdmID.
                            st_3.setString(13, String.valueOf(ClassId));
                            st_3.setString(14, SesID);
                            st_3.setString(15, String.valueOf(AdmId));
                            ResultSet rs_3 = st_3.executeQuery();


                            if (rs_3.next()) {
                                do {

                                    // If several rows come back, only the last row's TotalFees is
                                    // kept.
                                    TotalFee = rs_3.getString("TotalFees");

                                    Log.e("TotalFees_fee", String.valueOf(TotalFee));

                                } while (rs_3.next());

                                rs.close();
                                rs_3.close();

                            } else {
                                Log.e("TotalFees_fee", "Empty");
                                // An empty result fails the whole load, so onPostExecute shows
                                // r_fee instead of the fee details.
                                isSuccess = false;
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any SQL, connection or parsing error marks the load as failed and sets
                    // exception to 1.
                    isSuccess = false;
                    z = "Exceptions";
                    Log.e("Exception_MSSQL_fee", e.toString());

                    exception = 1;
                } finally {
                    // Runs on every path once the try is entered, including after an exception or
                    // when CONN returned null.
                    ConnectionClass.close(con);
                }

            }
            // z holds a status message for the step where the task stopped, and it becomes the
            // argument s of onPostExecute.
            return z;
        }
    }
}
