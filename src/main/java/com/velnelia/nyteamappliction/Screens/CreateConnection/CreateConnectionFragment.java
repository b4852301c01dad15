package com.velnelia.nyteamappliction.Screens.CreateConnection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.ChatSubject;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contact screen that shows the unread message count and the list of chat subjects for the user's
 * branch.
 */
public class CreateConnectionFragment extends Fragment {

    private List<ChatSubject> chatSubjectsList;
    private RecyclerView list;
    private TextView numMessages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_connection, container, false);
        ((MainActivity) getActivity()).setTextTittle(getString(R.string.contactUs));

        numMessages = view.findViewById(R.id.cc_numNewMess);
        list = view.findViewById(R.id.cc_listChats);
        // The application context is used for the layout manager only. The adapter is given the
        // Activity so it can cast it to MainActivity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        list.setLayoutManager(linearLayoutManager);
        // Turns off nested scrolling so the list scrolls together with its parent rather than
        // separately.
        list.setNestedScrollingEnabled(false);

        // The two requests run independently, and either reply may arrive first.
        getNumUnRead();
        getChatsSubjectList();

        return view;
    }

    private void getChatsSubjectList() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iBranchId", ((MainActivity) getActivity()).user.iBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GeneralTask gt = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String data) {
                Type type = new TypeToken<ResObject<List<ChatSubject>>>() {
                }.getType();
                try {
                    ResObject<List<ChatSubject>> resObject = new GsonBuilder().create().fromJson(data, type);
                    if (resObject.Error.iErrorCode == 0) {
                        // A null Result would make the adapter throw when it counts items.
                        chatSubjectsList = resObject.Result;

                        CreateConnectionAdapter adapter = new CreateConnectionAdapter(getActivity(), chatSubjectsList);
                        // A new adapter is built for each reply rather than updating an existing
                        // one.
                        list.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        gt.execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetChatsSubject);
    }

    /**
     * Fetches the unread count for the branch, shows it, and pushes it to the drawer.
     */
    private void getNumUnRead() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("iBranchId", ((MainActivity) getActivity()).user.iBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GeneralTask gt = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String data) {
                Type type = new TypeToken<ResObject<Integer>>() {
                }.getType();
                try {
                    ResObject<Integer> resObject = new GsonBuilder().create().fromJson(data, type);
                    if (resObject.Error.iErrorCode == 0) {
                        // A null Result shows "null" and then fails when unboxed for the drawer.
                        numMessages.setText(String.valueOf(resObject.Result));
                        ((MainActivity) getActivity()).notifyForDrawerAdapter(resObject.Result);
                    }
                } catch (Exception e) {
                    // Errors, including a callback arriving after the fragment has detached so
                    // getActivity() is null, are only logged.
                    e.printStackTrace();
                }
            }
        });

        gt.execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetUnreadMessages);
    }

}
