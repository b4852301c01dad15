/*
 * Lets the current user or dale send the program to a mobile number. The save button checks the
 * number locally, and only a number that passes reaches RegistrationSharing, which posts it
 * together with the sender's branch id and own mobile number. The activity's isDale flag decides
 * whether those sender details come from dale or from user. The reply's Error.iErrorCode then
 * picks a success dialog, a server-problem toast, a message dialog or a message toast.
 */
package com.velnelia.nyteamappliction.Screens;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * מסך לשיתוף התכנית
 */
public class ShareFragment extends Fragment {


    private Button save;
    private EditText phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ((MainActivity) getActivity()).setTextTittle(getString(R.string.share));
        phone = (EditText) view.findViewById(R.id.sh_phone);
        save = (Button) view.findViewById(R.id.sh_save);
        save.setOnClickListener(new View.OnClickListener() {
            // כפתור השמירה
            @Override
            public void onClick(View v) {

                // An empty number is rejected before isValidMobileNumber is called, and both
                // failures show the same err_unValid message, so nothing is sent unless the number
                // passes.
                if (phone.getText().length() == 0 || !CommonFunc.isValidMobileNumber(phone.getText()))
                    Toast.makeText(getActivity(), R.string.err_unValid, Toast.LENGTH_LONG).show();
                else RegistrationSharing();
            }
        });
        return view;
    }

    /**
     * שולח לשרת בקשת שיתוף התכנית
     */
    private void RegistrationSharing() {

        // The sender details are read from MainActivity at call time, so the dale or user object
        // for the current mode has to be set by then.
        JSONObject object = new JSONObject();
        try {
            // המספר טלפון שהמשתף הזין
            object.put("nvMobileNumber", phone.getText().toString());
            // מזהה הסניף של המשתף
            object.put("iBranchId", ((MainActivity) getActivity()).isDale ? ((MainActivity) getActivity()).dale.iBranchId : ((MainActivity) getActivity()).user.iBranchId);
            // מספר טלפון של המשתף
            object.put("nvUserMobileNumber", ((MainActivity) getActivity()).isDale ? ((MainActivity) getActivity()).dale.nvMobileNumber: ((MainActivity) getActivity()).user.nvMobileNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GeneralTask(getActivity(), new UseTask() {
            @Override
            public void doAfterTask(String result) {

                // יוצר טיפוס גנרי
                Type arrayType = new TypeToken<ResObject<Boolean>>() {
                }.getType();
                try {

                    // Parsed as ResObject<Boolean>; only Error is read, not the Boolean result.
                    ResObject<Boolean> response = new GsonBuilder().create().fromJson(result, arrayType);
                    if (response.Error.iErrorCode == 0) {
                        // openDialog runs before the phone field is cleared, because its message
                        // includes the entered number.
                        openDialog();
                        phone.setText("");
                    } else if (response.Error.iErrorCode == 1) {
                        Toast.makeText(getActivity(), getString(R.string.serverProblem), Toast.LENGTH_LONG).show();
                    } else if (response.Error.iErrorCode == 3) {
                        // Only code 3 shows the server's message in a dialog; code 2 and any
                        // unlisted code fall through to the toast below.
                        CommonFunc.showDialog(response.Error.nvErrorMessage, getActivity());

                    } else {
                        Toast.makeText(getActivity(), response.Error.nvErrorMessage, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{GeneralTask.SendType.POST.toString(), object.toString(), ConnectionUtil.RegistrationSharing});

    }
    /**
     * פותח לו דיאלוג להצלחת שיתוף
     */
    private void openDialog() {
        // Reuses the dialog_sucsses layout with no title bar; the first line formats shareSuc with
        // the number that was shared.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sucsses);
        ((TextView) dialog.findViewById(R.id.dialog_txt1)).setText(getString(R.string.shareSuc, phone.getText().toString()));
        ((TextView) dialog.findViewById(R.id.dialog_txt2)).setText(R.string.Suc2);
        dialog.show();
    }


}
