package com.velnelia.nyteamappliction.Screens;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

/**
 * Welcome screen that switches between a "continue to app" mode and a register/share mode.
 */
public class WelComeFragment extends Fragment implements View.OnClickListener {

    private Button nextToApp;
    private LinearLayout registerStudent, share;


    private TextView registerStudent_txt;
    /**
     * True when the user is not Dale. It is overwritten in onCreateView and can be cleared by the
     * register button.
     */
    boolean isMenage = true;
    private boolean isRegister = false;



    /**
     * Passes the flag through arguments so it is restored when the fragment is recreated.
     */
    public static WelComeFragment newInstance(boolean isRegister) {
        Bundle args = new Bundle();
        args.putBoolean("isRegister", isRegister);
        WelComeFragment fragment = new WelComeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wel_come, container, false);
        ((MainActivity) getActivity()).setTextTittle("");
        ((MainActivity) getActivity()).isEnableDrawer(true);
        // Dale users are greeted by first and last name, others by user name. Either way, the
        // Activity must be a MainActivity with that object set.
        if (((MainActivity) getActivity()).isDale) {
            ((TextView) view.findViewById(R.id.welcomeUserName)).setText(getString(R.string.welcomeUserName, ((MainActivity) getActivity()).dale.nvFirstName + " " + ((MainActivity) getActivity()).dale.nvLastName));
        } else {
            ((TextView) view.findViewById(R.id.welcomeUserName)).setText(getString(R.string.welcomeUserName, ((MainActivity) getActivity()).user.nvUserName));
        }
        nextToApp = view.findViewById(R.id.nextToApp);
        share = view.findViewById(R.id.share);
        registerStudent = view.findViewById(R.id.registerStudent);
        registerStudent_txt = view.findViewById(R.id.registerStudent_txt);
        // With no arguments, isRegister keeps its default of false.
        if (getArguments() != null)
            isRegister = getArguments().getBoolean("isRegister", false);
        isMenage = !((MainActivity) getActivity()).isDale;
        // Register mode hides the continue button and shows share. The same switch is applied
        // again at runtime in onClick.
        if (isRegister || !isMenage) {
            ((MainActivity) getActivity()).setTextTittle(getString(R.string.registerStudent));
            registerStudent_txt.setText(R.string.register);
            nextToApp.setVisibility(View.GONE);
            share.setVisibility(View.VISIBLE);
        } else {
            ((MainActivity) getActivity()).setTextTittle("");
        }
        registerStudent.setOnClickListener(this);
        share.setOnClickListener(this);
        nextToApp.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextToApp:
                ((MainActivity) getActivity()).initFragmentMain(new HomeFragment(), 0, true);
                break;
            case R.id.share:
                ((MainActivity) getActivity()).initFragmentMain(new ShareFragment(), 0, true);
                break;
            case R.id.registerStudent:
                // The first press in manage mode only switches the screen to register mode. The
                // next press opens RegisterFragment.
                if (isRegister || !isMenage) {
                    ((MainActivity) getActivity()).initFragmentMain(new RegisterFragment(), 0, true);
                } else {
                    isMenage = false;
                    registerStudent_txt.setText(R.string.register);
                    nextToApp.setVisibility(View.GONE);
                    share.setVisibility(View.VISIBLE);
                    ((MainActivity) getActivity()).setTextTittle(getString(R.string.registerStudent));
                }
                break;
            default:
                break;
        }
    }
}
