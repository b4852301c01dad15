/*
 * Message list screen. onCreateView sets the activity title, attaches a temporary layout manager
 * and requests the messages for the logged-in user's branch. On a successful reply it installs a
 * SystemMessagesAdapter and a fresh layout manager. The button opens CreateMessageFragment through
 * MainActivity. Both paths cast the host to MainActivity, so the screen only works inside that
 * activity.
 */
package com.velnelia.nyteamappliction.Screens.SystemMasseges;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.SystemMessages;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessagesFragment extends Fragment implements View.OnClickListener {

    private Button newMessage;
    private RecyclerView listMessages;
    public LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_system_messages, container, false);
        ((MainActivity) getActivity()).setTextTittle(getString(R.string.systemMessages));
        newMessage = (Button) v.findViewById(R.id.sm_newMessage);
        listMessages = (RecyclerView) v.findViewById(R.id.sm_listMessages);
        // Temporary manager so the list can lay out before data arrives. It is replaced once the
        // reply is handled.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
        listMessages.setLayoutManager(manager);
        GetSystemMessageList();

        newMessage.setOnClickListener(this);
        return v;
    }

    /**
     * newMessage is the only view registered with this listener, so any click here opens the
     * create screen.
     */
    @Override
    public void onClick(View v) {
        ((MainActivity) getActivity()).initFragmentMain(new CreateMessageFragment(), 0, true);
    }

    // Method used to get all system message list by branch Id
    private void GetSystemMessageList() {
        JSONObject jObj = new JSONObject();
        try {
            // The branch id comes from the user object on MainActivity, so that user must be set
            // before this screen is shown.
            jObj.put("iBranchId", ((MainActivity) getActivity()).user.iBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type spaceType = new TypeToken<ResObject<List<SystemMessages>>>() {
                }.getType();
                try {
                    ResObject<List<SystemMessages>> resObject = new GsonBuilder()
                            .create().fromJson(result, spaceType);
                    // Code 0 builds the list and code 1 shows the server-problem toast. Other
                    // codes and parse errors leave the list empty.
                    if (resObject.Error.iErrorCode == 0) {
                        SystemMessagesAdapter adapter = new SystemMessagesAdapter(getActivity(),resObject.Result);
                        listMessages.setAdapter(adapter);
                        // Replaces the manager set in onCreateView and keeps it in the public
                        // field, so other code can reach the manager that is actually in use.
                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        listMessages.setLayoutManager(linearLayoutManager);
                        // Starts the list at the first item, with its top shifted 5 px down.
                        linearLayoutManager.scrollToPositionWithOffset(0, 5);
                    } else if (resObject.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), jObj.toString(), ConnectionUtil.GetSystemMessageList});
    }

}
