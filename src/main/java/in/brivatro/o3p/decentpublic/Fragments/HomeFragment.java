/*
 * Builds the dashboard screen: it inflates a two-column RecyclerView grid of tiles and opens the
 * matching screen when a tile is tapped. Titles and icons come from two parallel arrays.
 * prepareAlbums copies them into albumList, the same list the HomeGridAdapter renders, and skips
 * the Track Bus tile unless the saved "isTransport" flag is set. The click listener reads the
 * tapped tile's name from albumList. Most names swap a fragment into R.id.container on the back
 * stack; Gallery, Fee and Track Bus start activities instead.
 */
package in.brivatro.o3p.decentpublic.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import in.brivatro.o3p.decentpublic.Activity.DashbordGalleryFulScreen;
import in.brivatro.o3p.decentpublic.Activity.NavigationActivity;
import in.brivatro.o3p.decentpublic.Adapters_and_View.HomeAlbum;
import in.brivatro.o3p.decentpublic.Adapters_and_View.HomeGridAdapter;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.AttendanceFragment;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.ExamFragment;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.FeeActivity;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.HomeworkFragment;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.MonthlyCalendarFragment;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.NoticeFragment;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.TeacherFeedback;
import in.brivatro.o3p.decentpublic.Fragments.Dashboard.TimeTableFragment;
import in.brivatro.o3p.decentpublic.ListData;
import in.brivatro.o3p.decentpublic.R;
import in.brivatro.o3p.decentpublic.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View viewHome;
    TextView tv_HomeFragment_SchoolName;
    private RecyclerView recyclerView;
    private HomeGridAdapter adapter;
    private List<HomeAlbum> albumList;
    HomeAlbum album;
    GridView homeGrid;
    String Student_Name, CentreName, Student_Image, Student_Class;
    boolean isTransport;

    ArrayList<ListData> homeGridView = new ArrayList<>();
    ListData listData;

    /**
     * Index i here pairs with index i in homeTitle, so both arrays must keep the same order and
     * length (eleven each). prepareAlbums reads them together and would throw
     * ArrayIndexOutOfBoundsException if this array were shorter.
     */
    int[] homeImage = {R.drawable.attendance, R.drawable.timetable, R.drawable.homework,
            R.drawable.exams, R.drawable.fb, R.drawable.fee, R.drawable.gallery_gallery,
            R.drawable.calendar_dash, R.drawable.bus, R.drawable.notice, R.drawable.news_and_events

    };

    private static String[] homeTitle = new String[]
            {
                    "Attendance", "Time Table", "Homework", "Exam", "Feedback", "Fee", "Gallery",
                    "Activity Calendar", "Track Bus", "Notice", "News and Events"
            };


    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * Puts both strings into the arguments Bundle rather than into fields, so the platform can
     * restore them when it recreates the fragment; onCreate reads them back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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
        // Passing false for attachToRoot lets the fragment manager attach the view to the
        // container itself.
        viewHome = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = (RecyclerView) viewHome.findViewById(R.id.recycler_view_home);
        tv_HomeFragment_SchoolName = (TextView) viewHome.findViewById(R.id.textView_HomeFragment_SchoolName);

        // The adapter keeps this list, so later adds to albumList only show up after a
        // notifyDataSetChanged call.
        albumList = new ArrayList<>();
        adapter = new HomeGridAdapter(getActivity(), albumList);

        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Two spans match the GridLayoutManager above. The spacing is 10dp turned into pixels, and
        // includeEdge also pads the outer edges of the grid.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // isTransport must be read before prepareAlbums runs, because it decides whether the Track
        // Bus tile is added. A missing key gives false, which hides the tile.
        SharedPreferences sp = getActivity().getSharedPreferences("Student_Details", Context.MODE_PRIVATE);
        CentreName = sp.getString("CentreName", null);
        isTransport = sp.getBoolean("isTransport",false);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Tiles are matched by name, not by position, because a hidden Track Bus tile
                // shifts every later position down by one.
                String check = albumList.get(position).getName();
                // This test stands apart from the else-if chain below. All the names differ, so at
                // most one branch runs for any tap.
                if (check.equalsIgnoreCase("Exam")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new ExamFragment());
                    // Adding to the back stack lets the Back button pop the opened screen and
                    // return to this grid; every fragment branch below does the same.
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                }
                if (check.equalsIgnoreCase("Attendance")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new AttendanceFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                } else if (check.equalsIgnoreCase("Gallery")) {
                    Intent intent = new Intent(getActivity(), DashbordGalleryFulScreen.class);
                    getActivity().startActivity(intent);
                } else if (check.equalsIgnoreCase("Time Table")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new TimeTableFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                } else if (check.equalsIgnoreCase("Fee")) {
                    // The constant goes first in equals, so a null CentreName (no saved value) is
                    // simply false and opens FeeActivity. Only an exact, case-sensitive match
                    // shows the "Not available" toast.
                    if ("Example Academy".equals(CentreName)) {
                        Toast.makeText(getContext(), "Not available", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), FeeActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else if (check.equalsIgnoreCase("Activity Calendar")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new MonthlyCalendarFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                } else if (check.equalsIgnoreCase("Track Bus")) {
                    Intent intent = new Intent(getActivity(), NavigationActivity.class);
                    getActivity().startActivity(intent);
                } else if (check.equalsIgnoreCase("Notice")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new NoticeFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();

                } else if (check.equalsIgnoreCase("Homework")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new HomeworkFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                } else if (check.equalsIgnoreCase("Feedback")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new TeacherFeedback());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                } else if (check.equalsIgnoreCase("News and Events")) {
                    FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container, new NewsFragment());
                    ft1.addToBackStack("fragback");
                    ft1.commit();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // Runs after the adapter is attached and isTransport is loaded, so the grid fills on first
        // display.
        prepareAlbums();

        return viewHome;

    }

    /**
     * Fills the dashboard grid; the Track Bus tile is shown only when transport is enabled
     */
    private void prepareAlbums() {
        // Example: with isTransport false, ten tiles are added and News and Events ends at
        // position 9 instead of 10.
        for (int i = 0; i < homeTitle.length; i++) {
            album = new HomeAlbum(homeTitle[i], homeImage[i]);
            if (homeTitle[i].equalsIgnoreCase("Track Bus")){
                if (isTransport){
                    albumList.add(album);
                }
            }else {
                albumList.add(album);
            }
        }

        // Needed because the adapter already holds albumList and is not told about the adds
        // otherwise.
        adapter.notifyDataSetChanged();
    }

    private void initCollapsingToolbar() {

    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; it must match the layout manager's span count or the column maths
         * below misplaces items.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column is position modulo spanCount, so the code assumes every item fills one span.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Each column gets a share of spacing so that all items end up the same width.
                // With spanCount 2 and spacing 10: column 0 gives left 10 and right 5, column 1
                // gives left 5 and right 10. That leaves a 10px outer edge on each side and 5+5
                // between columns. Integer division truncates when spacing is not a multiple of
                // spanCount.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing. Every row gets bottom spacing, so the rows
                // end up exactly spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, with spanCount 2 and spacing 10: column 0 gets left 0 and right
                // 5, column 1 gets left 5 and right 0. This gives only the 10px inner gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get top spacing, which separates rows and adds no margin
                // above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density; for example, 10dp at density 2.0
        // gives 20.0, which rounds to 20px. This needs the fragment to be attached, because
        // getResources fails otherwise.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }


}
