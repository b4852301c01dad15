package com.velnelia.nyteamappliction.Screens;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.EducationModuleDashboard;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.General.holographlibrary.Bar;
import com.velnelia.nyteamappliction.General.holographlibrary.BarGraph;
import com.velnelia.nyteamappliction.General.holographlibrary.PieGraph;
import com.velnelia.nyteamappliction.General.holographlibrary.PieSlice;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a bar graph filled after a dashboard request and a pie graph built from fixed slices.
 */
public class TestFragment extends Fragment {

    BarGraph graph;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test, container, false);


        // Kept as a field so the request callback can fill the graph after this method has
        // returned.
        graph =  view.findViewById(R.id.graph);
        // Starts the request before the pie is built. The bars appear only once the callback runs,
        // and only when it reports no error.
        GetDashboardData(0,0);

        PieGraph pg = (PieGraph) view.findViewById(R.id.PieGraph);
        PieSlice slice = new PieSlice();
        slice.setColor(Color.parseColor("#99CC00"));
        slice.setValue(2);
        pg.addSlice(slice);
        slice = new PieSlice();
        slice.setColor(Color.parseColor("#FFBB33"));
        slice.setValue(3);
        pg.addSlice(slice);
        slice = new PieSlice();
        slice.setColor(Color.parseColor("#AA66CC"));
        slice.setValue(8);
        slice.setTitle("8");
        pg.addSlice(slice);
        slice = new PieSlice();
        // The string has six hex digits after the hash, so it parses as an opaque RGB colour.
        slice.setColor(Color.parseColor("#Aff2CC"));
        slice.setValue(15);
        // The title differs from the value. The slice's size comes from the value 15, not from the
        // title text.
        slice.setTitle("150");
        pg.addSlice(slice);

        return view;
    }
    /**
     * Sends both ids as JSON in a POST to GetDashboardData. The reply's result is parsed but not
     * read; the bars below are fixed values.
     */
    private void GetDashboardData(int iBranchId, int iProgramId) {
        JSONObject objSend = new JSONObject();
        try {
            objSend.put("iBranchId", iBranchId);
            objSend.put("iProgramId", iProgramId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String data) {

                Type type = new TypeToken<ResObject<EducationModuleDashboard>>() {
                }.getType();
                try {
                    ResObject resObject = new GsonBuilder().create().fromJson(data, type);
                    // A null or malformed reply, or a missing Error, throws here and is swallowed
                    // by the catch below, leaving the graph empty.
                    if (resObject.Error.iErrorCode == 0 ) {
                        ArrayList<Bar> points = new ArrayList<Bar>();
                        Bar d = new Bar();
                        d.setColor(Color.parseColor("#99CC00"));
                        d.setName("Test1");
                        d.setValue(10);
                        Bar d2 = new Bar();
                        d2.setColor(Color.parseColor("#FFBB33"));
                        d2.setName("Test2");
                        d2.setValue(20);
                        points.add(d);
                        points.add(d2);
                        Bar d3 = new Bar();
                        d3.setColor(Color.parseColor("#005598"));
                        d3.setName("Test3");
                        d3.setValue(15);
                        points.add(d3);
                        Bar d4 = new Bar();
                        d4.setColor(Color.parseColor("#022598"));
                        d4.setName("Test4");
                        d4.setValue(125);
                        points.add(d4);
                        // The bars are set before the axis and text flags, so all four flags apply
                        // to the same bar list.
                        graph.setBars(points);
                        graph.setShowAxisLabel(true);
                        graph.setShowAxis(true);
                        graph.setShowBarText(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(GeneralTask.SendType.POST.toString(), objSend.toString(), ConnectionUtil.GetDashboardData);
    }


}
