/*
 * Shows the sign-in screen with a two-entry role spinner and sends the entered credentials to one
 * of two login services. The spinner choice sets MainActivity.isDale, which changes the field
 * hints and input types and decides whether Login or LoginDale runs on OK. The last role and
 * credentials come back from SPManager, and are saved there again only after a response with error
 * code 0. Each network call goes through GeneralTask, and its UseTask callback parses the JSON
 * reply with Gson.
 */
package com.velnelia.nyteamappliction.Screens;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.Entities.Dale;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.User;
import com.velnelia.nyteamappliction.General.BaseAdapter;
import com.velnelia.nyteamappliction.General.SPManager;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own OK button; the same field state is read by onClick, isValid and
 * both login methods.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {
    private OnFragmentInteractionListener mListener;
    private Button ok;

    /**
     * For role index 0 these hold user name and password; for index 1 they hold an identity number
     * and a mobile number.
     */
    private EditText userName, password;
    private Spinner roleSpn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ((MainActivity)getActivity()).setVisibilityToolBar(false);
        ok = (Button) view.findViewById(R.id.l_ok);
        password = (EditText) view.findViewById(R.id.l_password);
        userName = (EditText) view.findViewById(R.id.l_user_name);
        roleSpn = (Spinner) view.findViewById(R.id.l_role);
        // Must run before setSelection below, so the spinner has its adapter and listener when the
        // saved role is applied.
        initRoles();
        ((MainActivity) getActivity()).isEnableDrawer(false);
        ((MainActivity) getActivity()).isDale = SPManager.getInstance(getActivity()).retrieveBoolean("isDale", false);
        // The saved flag maps to spinner positions: true selects 1, false selects 0.
        if (((MainActivity) getActivity()).isDale)
            roleSpn.setSelection(1);
        else
            roleSpn.setSelection(0);
        // Restore saved credentials after the role selection callback has cleared the fields
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses getContext inside the delayed task, so it assumes the fragment is still
                // attached 550 ms later.
                userName.setText(SPManager.getInstance(getContext()).getUserName());
                password.setText(SPManager.getInstance(getContext()).getPassword());
            }
        }, 550);

        ok.setOnClickListener(this);
        // When iWS is not the Live entry, its enum name is shown in the ws text view.
        if (ConnectionUtil.WS.Live != ConnectionUtil.iWS ){
            TextView ws = (TextView) view.findViewById(R.id.ws);
            ws.setText(ConnectionUtil.iWS.toString());
        }
        return view;
    }

    /**
     * Builds the two fixed role entries with codes 1 and 2; the spinner position, not the code,
     * drives the logic.
     */
    private void initRoles() {
        List<CodeTable> codeTables = new ArrayList<>();
        codeTables.add(0, new CodeTable(1, "עובד נפש יהודי"));
        codeTables.add(1, new CodeTable(2, "דייל"));
        BaseAdapter adapter = new BaseAdapter(getActivity(), codeTables);
        roleSpn.setAdapter(adapter);
        roleSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView,
                                       int i, long id) {


                // Position 0 is the user-name login and any other position is the identity/mobile
                // login. Both branches clear the fields, so a role change wipes what was typed.
                if (i == 0) {
                    ((MainActivity) getActivity()).isDale = false;
                    userName.setHint(R.string.userName);
                    password.setHint(R.string.password);
                    userName.setText("");
                    password.setText("");
                    // Position 0 masks the password; position 1 switches both fields to numeric
                    // keypads and leaves the phone number visible.
                    userName.setInputType(InputType.TYPE_CLASS_TEXT);
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ((MainActivity) getActivity()).initDrawerItems();

                } else {
                    ((MainActivity) getActivity()).isDale = true;
                    userName.setHint(R.string.id);
                    password.setHint(R.string.phone);
                    userName.setText("");
                    password.setText("");
                    userName.setInputType(InputType.TYPE_CLASS_NUMBER);
                    password.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ((MainActivity) getActivity()).initDrawerItems();

                }

            }

            public void onNothingSelected(AdapterView<?> parent) {}

        });
        // Refills saved credentials 250 ms after setup; the 550 ms restore in onCreateView runs
        // later and sets the same values again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userName.setText(SPManager.getInstance(getContext()).getUserName());
                password.setText(SPManager.getInstance(getContext()).getPassword());
            }
        }, 250);

    }



    /**
     * Forwards only while a listener is set; onDetach clears it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        // The role flag is read at click time, so the current spinner choice picks the endpoint.
        if (isValid()){
            if (((MainActivity)getActivity()).isDale){
                LoginDale();
            } else{
                Login();
            }



        } else {
            Toast.makeText(getActivity(), R.string.err_empty, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isValid() {
        // Checks length only, so a field holding just spaces passes.
        return userName.getText().length() != 0 && password.getText().length() != 0;
    }

    private void Login() {
        // A JSONException while building is only printed, and the request is still sent with
        // whatever fields were added.
        JSONObject Params = new JSONObject();
        try {
            Params.put("nvUserName", userName.getText().toString());
            Params.put("nvPassword", password.getText().toString());
            Params.put("nvTokenId", SPManager.getInstance(getActivity().getApplicationContext()).getToken());
            // Sends 2 as the device type id together with the stored token, so the server can link
            // this device to the user.
            Params.put("iDeviceTypeId", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask task = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                // An anonymous TypeToken subclass keeps the generic User argument so Gson can fill
                // Result.
                Type ty = new TypeToken<ResObject<User>>(){}.getType();
                try {
                    ResObject<User> sRes = new GsonBuilder().create().fromJson(result, ty);
                    // Code 0 is success, 1 is a server problem and 2 is rejected credentials; any
                    // other code does nothing. A null Error or a parse failure throws here, is
                    // caught below, and is only printed.
                    if (sRes.Error.iErrorCode == 0) {
                        ((MainActivity) getActivity()).user = sRes.Result;
                        ((MainActivity) getActivity()).initFragmentMain(new WelComeFragment(), 0, true);
                        // The credentials are saved only after success, from the current field
                        // text, so the next launch restores them.
                        SPManager.getInstance(getContext()).setUserName(userName.getText().toString());
                        SPManager.getInstance(getContext()).setPassword(password.getText().toString());
                        SPManager.getInstance(getContext()).saveBoolean("isDale", false);
                        ((MainActivity)getActivity()).notifyForDrawerAdapter(-1);
                    } else if (sRes.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    } else if (sRes.Error.iErrorCode == 2) {
                        Toast.makeText(getActivity(), getString(R.string.err_login), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Arguments are the send type, the JSON body and the endpoint, in that order.
        task.execute(GeneralTask.SendType.POST.toString(), Params.toString(), ConnectionUtil.Login);
    }

    /**
     * Mirrors Login but sends identity and mobile numbers with no token or device type, and stores
     * the result in MainActivity.dale.
     */
    private void LoginDale() {
        JSONObject Params = new JSONObject();
        try {
            Params.put("nvIdentityNumber", userName.getText().toString());
            Params.put("nvMobileNumber", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask task = new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type ty = new TypeToken<ResObject<Dale>>(){}.getType();
                try {
                    ResObject<Dale> sRes = new GsonBuilder().create().fromJson(result, ty);
                    // Unlike Login, success here does not call notifyForDrawerAdapter.
                    if (sRes.Error.iErrorCode == 0) {
                        ((MainActivity) getActivity()).dale = sRes.Result;
                        ((MainActivity) getActivity()).initFragmentMain(new WelComeFragment(), 0, true);
                        SPManager.getInstance(getContext()).setUserName(userName.getText().toString());
                        SPManager.getInstance(getContext()).setPassword(password.getText().toString());
                        // Saving true makes onCreateView select spinner position 1 on the next
                        // visit.
                        SPManager.getInstance(getContext()).saveBoolean("isDale", true);
                    } else if (sRes.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    } else if (sRes.Error.iErrorCode == 2) {
                        Toast.makeText(getActivity(), getString(R.string.err_login), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(GeneralTask.SendType.POST.toString(), Params.toString(), ConnectionUtil.LoginDale);
    }

    /**
     * Contract for host callbacks with a Uri; within this class it is reached only through
     * onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

    }
}
