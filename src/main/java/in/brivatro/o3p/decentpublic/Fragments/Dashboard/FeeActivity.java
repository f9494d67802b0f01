/*
 * Shows one student's fee record for a session by reading the student's admission, class and
 * session ids from shared preferences and querying an SQL server on a background task. onCreate
 * binds the views, fills the toolbar and session label, attaches an adapter to the shared feeList,
 * and starts getFeeDetails only when a network connection is available. The task runs three
 * queries in sequence: the per-receipt payments, the summed concession and fine, and the total fee
 * due. It collects the results in its own fields and in the activity's fields. onPostExecute then
 * either shows the r_fee view or fills the receipt list and the summary labels.
 */
package in.brivatro.o3p.decentpublic.Fragments.Dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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

public class FeeActivity extends AppCompatActivity {
    FeeAdapter feeAdapter;
    RecyclerView recyclerView;
    TextView textView_no_data, textView_FeeFragment_FeeAmount, textView_FeeFragment_Session,
            textVIew_FeeFragment_TotalAmount, textView_FeeFragment_ConcessionAmount, textView_FeeFragment_FineAmount,
            custom_toolbar_TeacherName, custom_toolbar_TeacherID;
    /**
     * AdmId and ClassId default to 0 when the preferences hold no value; the task skips all
     * queries only when both are 0. exception is set to 1 when the background work throws.
     */
    int AdmId, ClassId, exception = 0;
    ProgressBar progressBar;
    /**
     * These strings are written by the background task and read back in onPostExecute on the main
     * thread; SesID is also bound into every query.
     */
    String SesID, ConcessionAmount, FineAmount, TotalFee, Student_Name, Student_Class;
    LinearLayout linearLayout_view;
    RelativeLayout r_fee, relativeLayout_FeeFragment_ProgressBar;
    AlertDialog alertDialog;
    /**
     * The same list instance is handed to FeeAdapter, so it is only ever cleared or filled in
     * place, and never reassigned.
     */
    private List<ListData> feeList = new ArrayList<>();
    /**
     * A single field that is reassigned to a new ListData for each result row before being added
     * to the task's rows list.
     */
    ListData ld;
    ConnectionClass connectionClass = new ConnectionClass();
    private ProgressWheel pwOne;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_feeFragment);
        linearLayout_view = (LinearLayout) findViewById(R.id.linearlayout_fee_1);
        ImageView imageView = (ImageView) findViewById(R.id.imageView_verticalLogo);
        textView_no_data = (TextView) findViewById(R.id.textView_no_data);

        // If "vertical_logo" is absent, the string "null" is handed to Glide; whenever the load
        // fails, the bundled nw_vertical_logo drawable is shown instead.
        SharedPreferences schoolImages = getApplicationContext().getSharedPreferences("schoolImages", Context.MODE_PRIVATE);
        Glide.with(getApplicationContext())
                .load(schoolImages.getString("vertical_logo", "null"))
                .error(R.drawable.nw_vertical_logo)
                .into(imageView);
        r_fee = (RelativeLayout) findViewById(R.id.r_fee);

        custom_toolbar_TeacherName = (TextView) findViewById(R.id.custom_toolbar_TeacherName);
        custom_toolbar_TeacherID = (TextView) findViewById(R.id.custom_toolbar_TeacherID);
        relativeLayout_FeeFragment_ProgressBar = (RelativeLayout) findViewById(R.id.relativeLayout_FeeFragment___ProgressBar);

        textView_FeeFragment_FeeAmount = (TextView) findViewById(R.id.textView_FeeFragment_FeeAmount);
        textView_FeeFragment_Session = (TextView) findViewById(R.id.textView_FeeFragment_Session);
        textVIew_FeeFragment_TotalAmount = (TextView) findViewById(R.id.textVIew_FeeFragment_TotalAmount);
        textView_FeeFragment_ConcessionAmount = (TextView) findViewById(R.id.textView_FeeFragment_ConcessionAmount);
        textView_FeeFragment_FineAmount = (TextView) findViewById(R.id.textVIew_Fine);

        pwOne = (ProgressWheel) findViewById(R.id.progressBarTwo);


        // The keys read here must already have been written under "Student_Details"; missing ints
        // come back as 0 and missing strings as null, and a null SesID is bound as-is into the
        // queries.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
        AdmId = sharedPreferences.getInt("ADMID", 0);
        Student_Name = sharedPreferences.getString("Student_Name", null);
        Student_Class = sharedPreferences.getString("Student_Class", null);
        ClassId = sharedPreferences.getInt("ClassId", 0);
        SesID = sharedPreferences.getString("SesId", null);

        ActionBarTitle(Student_Name);
        ActionBarID(Student_Class);

        textView_FeeFragment_Session.setText(SesID);

        // The adapter starts with the empty feeList; rows appear only after the task's
        // onPostExecute adds them and calls notifyDataSetChanged.
        feeAdapter = new FeeAdapter(feeList);
        if (getApplicationContext() != null) {
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(feeAdapter);
        }

        // Without a connection the task never starts, so neither the progress overlay nor r_fee is
        // shown by this code and the views keep the visibility set in the layout.
        if (CheckNetworkConnection.isConnectionAvailable(getApplicationContext())) {
            new getFeeDetails().execute();
        }
    }


    /**
     * Puts the given text into the custom toolbar's name view; onCreate passes the stored student
     * name.
     */
    public void ActionBarTitle(final String StudentName) {
        custom_toolbar_TeacherName.setText(StudentName);
    }

    /**
     * Puts the given text into the custom toolbar's ID view; onCreate passes the stored student
     * class.
     */
    public void ActionBarID(final String StudentClass) {
        custom_toolbar_TeacherID.setText(StudentClass);
    }

    /**
     * Runs on a background thread; doInBackground must not touch views, which is why results are
     * gathered in rows and fields and only applied in onPostExecute.
     */
    public class getFeeDetails extends AsyncTask<String, String, String> {
        /**
         * Status text returned from doInBackground; it reports which stage the work reached.
         */
        String z = "";
        /**
         * Ends up true only if all three queries return at least one row and nothing throws; each
         * empty result or exception sets it back to false.
         */
        Boolean isSuccess = false;
        /**
         * Running sum of each receipt's Amount. For example, receipts of 950 and 500 give 1450.0,
         * shown as "Total: ₹ 1450.0".
         */
        float GrandFeeTotal = 0;
        /**
         * Receipts are gathered here rather than in feeList so the adapter's list is changed only
         * on the main thread, right before notifyDataSetChanged.
         */
        List<ListData> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            relativeLayout_FeeFragment_ProgressBar.setVisibility(View.VISIBLE);
            pwOne.startSpinning();
            // Emptying feeList first means a second run of the task does not append duplicate
            // receipts to the earlier ones.
            feeList.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // Both ids at 0 means no student was stored; no connection is opened, isSuccess stays
            // false, and onPostExecute shows r_fee.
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
                        // One row per receipt id and date. Style 103 formats the date as
                        // dd/mm/yyyy, and Amount is paid minus concession plus fine. For example,
                        // paid 1000, concession 100 and fine 50 give 950.
                        String query_FeePaymentDetails = "Select FCID , Convert(varchar,PayDate,103) " +
                                "as PayDate " +
                                ", (Sum(PayAmt)- sum(ConAmt)) + sum(FineAmt) " +
                                "as Amount " +
                                " From vwFeeCollectionDateewise Where SesID = ?" +
                                " And AdmID = ?" +
                                " And ClassID = ?" +
                                " Group By FCID , PayDate";
                        Log.e("query_FeePaymentDetails", query_FeePaymentDetails);

                        PreparedStatement statement = con.prepareStatement(query_FeePaymentDetails);
                        statement.setString(1, SesID);
                        // The integer ids are bound as strings, and the server converts them when
                        // it compares them with the columns.
                        statement.setString(2, String.valueOf(AdmId));
                        statement.setString(3, String.valueOf(ClassId));
                        ResultSet rs = statement.executeQuery();

                        // The concession, fine and total-fee queries run only when at least one
                        // receipt exists; with no receipts the else branch leaves isSuccess false.
                        if (rs.next()) {
                            do {
                                ld = new ListData();
                                ld.setReceiptNo(rs.getString("FCID"));
                                ld.setReceiptDate(rs.getString("PayDate"));
                                ld.setAmount(rs.getString("Amount"));

                                // The Amount text is parsed as a float. A null value makes
                                // Float.valueOf throw, and that exception is handled by the catch
                                // below.
                                GrandFeeTotal += Float.valueOf(rs.getString("Amount"));

                                Log.e("ReceiptNo", rs.getString("FCID"));
                                Log.e("ReceiptDate", rs.getString("PayDate"));
                                Log.e("Amount", rs.getString("Amount"));
                                Log.e("GrandFeeTotal", String.valueOf(GrandFeeTotal));

                                z = "Data Query successfull";
                                // Set to true here so a non-empty receipt list counts as success
                                // until a later empty query resets it.
                                isSuccess = true;
                                rows.add(ld);
                            } while (rs.next());

                            // Because the rows are filtered to one AdmID and grouped by AdmID,
                            // this yields at most one row with the session's summed concession and
                            // fine.
                            String query_FeeFineConsession = "Select AdmID, Sum(ConAmt) AS ConAmt , sum(FineAmt) as FineAmt   From vwFeeCollectionDateewise " +
                                    "Where SesID = ?" +
                                    " And AdmID = ?" +
                                    " And ClassID = ?" +
                                    " Group By AdmID";
                            Log.e("query_FeeFineConsession", query_FeeFineConsession);

                            PreparedStatement statements = con.prepareStatement(query_FeeFineConsession);
                            statements.setString(1, SesID);
                            statements.setString(2, String.valueOf(AdmId));
                            statements.setString(3, String.valueOf(ClassId));
                            ResultSet rs3 = statements.executeQuery();

                            // If there are several rows, the last row's values are kept; if there
                            // are none, isSuccess becomes false, but the total-fee query still
                            // runs.
                            if (rs3.next()) {
                                do {
                                    ConcessionAmount = rs3.getString("ConAmt");
                                    FineAmount = rs3.getString("FineAmt");

                                    Log.e("FINE_CONCESSION", ConcessionAmount);
                                    Log.e("FINE_CONCESSION", FineAmount);

                                    isSuccess = true;
                                } while (rs3.next());
                            } else {
                                Log.e("query_FeeFineConsession", "Empty");
                                isSuccess = false;
                            }


                            // Session id fills the twelve sub-query placeholders, then class, session and admission id
                            String query_TotalFee = "SELECT [AdmID]," +
                                    "CASE  " +
                                    "WHEN AdmTypes='Existing'  and IsHostel = 'No' " +
                                    "THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0) " +
                                    " From   FeeStructure where SesID = ? And ClassID = [vwFeeRegistrarBook].ClassID And FGID IN (2,3,4))))   " +
                                    "WHEN AdmTypes='Re-Admission'  and IsHostel = 'No'   THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)   " +
                                    " From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,4)))) WHEN AdmTypes='New-Admission' and IsHostel = 'No' " +
                                    "THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  " +
                                    "From FeeStructure " +
                                    " where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3,4)))) WHEN AdmTypes='Existing' and IsHostel = 'Yes' " +
                                    " THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0)  " +
                                    "From  FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3))))  WHEN AdmTypes='New-Admission' and IsHostel = 'Yes' " +
                                    " THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  " +
                                    "From FeeStructure " +
                                    "Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3))))  WHEN AdmTypes='Re-Admission'  and IsHostel = 'Yes' " +
                                    " THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) " +
                                    "From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2)))) END as [Totals], 0 as [TotPaid] , ((CASE  WHEN AdmTypes='Existing' and IsHostel = 'No' " +
                                    "THEN (Totals - ((Select ISNULL(Sum(FeeAmount),0) " +
                                    "From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3,4))))  WHEN AdmTypes='Re-Admission' and IsHostel = 'No' " +
                                    "THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) From FeeStructure where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,4)))) " +
                                    "WHEN AdmTypes='New-Admission' and IsHostel = 'No' THEN (Totals-((Select ISNULL(Sum(FeeAmount),0) From FeeStructure Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3,4)))) " +
                                    "WHEN AdmTypes='Existing' and IsHostel = 'Yes'  THEN  (Totals - ((Select ISNULL(Sum(FeeAmount),0) " +
                                    "From FeeStructure Where SesID =  ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2,3))))  WHEN AdmTypes='Re-Admission' and IsHostel = 'Yes' " +
                                    " THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure where SesID = ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (2))))  WHEN AdmTypes='New-Admission' and IsHostel = 'Yes' " +
                                    "THEN (Totals-((Select ISNULL(Sum(FeeAmount),0)  From FeeStructure where SesID = ? And ClassID=[vwFeeRegistrarBook].ClassID And FGID IN (3))))  END)) as TotalFees FROM [vwFeeRegistrarBook] WHERE [ClassID] = ? AND [SesID] = ?" +
                                    " AND [Status] = 1 And IsRTE= 'No' And AdmID = ?";

                            // For each admission type and hostel flag, the CASE subtracts from
                            // Totals the session and class FeeStructure amounts of the listed FGID
                            // groups. For example, Existing with IsHostel 'No' subtracts groups 2,
                            // 3 and 4. The same CASE is repeated for TotalFees, the only column
                            // read; TotPaid is always 0.
                            Log.e("query_TotalFee", query_TotalFee);

                            PreparedStatement statement2 = con.prepareStatement(query_TotalFee);
                            // The loop bound must equal the number of SesID placeholders inside
                            // the two CASE expressions. Adding or dropping a branch shifts the
                            // indexes of the class, session and admission parameters that follow.
                            for (int i = 1; i <= 12; i++) {
                                statement2.setString(i, SesID);
                            }
                            statement2.setString(13, String.valueOf(ClassId));
                            statement2.setString(14, SesID);
                            statement2.setString(15, String.valueOf(AdmId));
                            ResultSet rs2 = statement2.executeQuery();

                            // TotalFee takes the last row's value. An empty result marks the load
                            // as failed even when receipts were found.
                            if (rs2.next()) {
                                do {
                                    TotalFee = rs2.getString("TotalFees");
                                    Log.e("TotalFees_fee", String.valueOf(TotalFee));
                                } while (rs2.next());
                                rs.close();
                                rs2.close();
                            } else {
                                Log.e("TotalFees_fee", "Empty");
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    }
                } catch (Exception ex) {
                    isSuccess = false;
                    z = "Exceptions";
                    Log.e("Exception_MSSQL_fee", ex.toString());
                    exception = 1;
                } finally {
                    // Runs on every path after a connection attempt, including failures, so the
                    // connection is handed back to ConnectionClass.close each time.
                    ConnectionClass.close(con);
                }
            }
            return z;
        }

        @Override
        protected void onPostExecute(String s) {
            pwOne.stopSpinning();
            relativeLayout_FeeFragment_ProgressBar.setVisibility(View.GONE);
            // A failure at any stage shows only r_fee and leaves the receipt list and summary
            // hidden.
            if (!isSuccess) {
                r_fee.setVisibility(View.VISIBLE);
            } else {
                // This runs on the main thread, so it is safe to change the adapter's backing list
                // here, and the notify call must follow it.
                feeList.addAll(rows);
                feeAdapter.notifyDataSetChanged();
                // String.valueOf turns a null field into the text "null" instead of throwing.
                textView_FeeFragment_FeeAmount.setText("₹ ".concat(String.valueOf(TotalFee)));
                textView_FeeFragment_FineAmount.setText("Fine : ₹ ".concat(String.valueOf(FineAmount)));
                textView_FeeFragment_ConcessionAmount.setText("Concession : ₹ ".concat(String.valueOf(ConcessionAmount)));
                textVIew_FeeFragment_TotalAmount.setText("Total: ₹ ".concat(String.valueOf(GrandFeeTotal)));
                linearLayout_view.setVisibility(View.VISIBLE);
            }
        }
    }
}
