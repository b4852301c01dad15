package com.velnelia.nyteamappliction;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.Dale;
import com.velnelia.nyteamappliction.Entities.DrawerItem;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.Entities.User;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.General.SPManager;
import com.velnelia.nyteamappliction.Screens.CreateConnection.CreateConnectionFragment;
import com.velnelia.nyteamappliction.Screens.DrawerAdapter;
import com.velnelia.nyteamappliction.Screens.HomeFragment;
import com.velnelia.nyteamappliction.Screens.LoginFragment;
import com.velnelia.nyteamappliction.Screens.Program.MySemesterFragment;
import com.velnelia.nyteamappliction.Screens.RegisterFragment;
import com.velnelia.nyteamappliction.Screens.ShareFragment;
import com.velnelia.nyteamappliction.Screens.SplashFragment;
import com.velnelia.nyteamappliction.Screens.SystemMasseges.SystemMessagesFragment;
import com.velnelia.nyteamappliction.Screens.WelComeFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView textTittle;
    private DrawerLayout drawer;
    private List<DrawerItem> drawerItems;
    public boolean isDale = false;
    DrawerAdapter drawerAdapter;
    public Dale dale;
    public  User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Status Bar Color
        setStatusBarColor(R.color.black);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toggle.syncState();
        textTittle = toolbar.findViewById(R.id.title);
        initDrawerItems();
        initFragmentMain(new SplashFragment(), 0, true);
    }

    public void setVisibilityToolBar(boolean isVisible) {
        if (toolbar != null) {
            toolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextTittle(String tittle) {
        if (tittle != null) {
            setVisibilityToolBar(true);
            textTittle.setText(tittle);
        }

    }

    @Override
    public void  onBackPressed(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }else{
            Fragment curent =getSupportFragmentManager().findFragmentById(R.id.content_main);
            if (curent instanceof HomeFragment|| curent instanceof WelComeFragment) {
                CommonFunc.exitAppAlert(this);
            }else{
                super.onBackPressed();
            }
        }
    }

    public void  initDrawerItems(){
        drawerItems = new ArrayList<>();
        if(isDale){
            drawerItems.add(new DrawerItem( getString(R.string.register), R.color.menu_color1, getString(R.string.icon_register),true));
            drawerItems.add(new DrawerItem(getString(R.string.share), R.color.orange2, getString(R.string.icon_share), true));
            drawerItems.add(new DrawerItem(getString(R.string.logOut), R.color.menu_color6, getString(R.string.icon_logOut),true));
        }else{
            drawerItems.add(new DrawerItem( getString(R.string.homePage),R.color.menu_color1,getString(R.string.icon_home),true));
            drawerItems.add(new DrawerItem(getString(R.string.program),R.color.menu_color2,getString(R.string.icon_program),true));
            drawerItems.add(new DrawerItem(getString(R.string.systemMessages),R.color.menu_color4,getString(R.string.icon_system_messages),true));
            drawerItems.add(new DrawerItem(getString(R.string.contactUs),R.color.menu_color5,getString(R.string.icon_chat),false));
            drawerItems.add(new DrawerItem(getString(R.string.logOut),R.color.menu_color6,getString(R.string.icon_logOut),true));
            drawerItems.add(new DrawerItem(getString(R.string.registerStudent),R.color.menu_color7,getString(R.string.icon_reg),true));
        }
        initDrawerList();
    }

    private void initDrawerList(){
        ListView drawerList =findViewById(R.id.menu_list);
        drawerAdapter = new DrawerAdapter(this,R.layout.drawer_item, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                openDrawerItem(position);
            }
        });
    }

    public void notifyForDrawerAdapter(int num){
        if(num==-1){
            getNumUnRead();
        }else{
            drawerAdapter.items.get(3).num = num;
            drawerAdapter.notifyDataSetChanged();
        }

    }

    private void getNumUnRead(){
        JSONObject jsonObject =new JSONObject();
        try {
            jsonObject.put("iBranchId", user.iBranchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GeneralTask generalTask = new GeneralTask(this, new UseTask() {
            @Override
            public void doAfterTask(String result) {
                Type dataType = new TypeToken<ResObject<Integer>>() {}.getType();
                try {
                    Gson gson = new GsonBuilder().create();
                    ResObject<Integer> resObject = gson.fromJson(result, dataType);
                    if (resObject.Error.iErrorCode == 0) {
                        drawerAdapter.items.get(3).num =resObject.Result ;
                        drawerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        generalTask.execute(GeneralTask.SendType.POST.toString(), jsonObject.toString(), ConnectionUtil.GetUnreadMessages);
    }

    public void setStatusBarColor(int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this , color));
        }
    }

    public void initFragmentMain(Fragment fragment,int target,boolean toBackStack){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main,fragment,fragment.getClass().toString());
        if(!(fragment instanceof LoginFragment) && toBackStack){
            transaction.addToBackStack(fragment.getClass().toString());
        }
        transaction.commitAllowingStateLoss();
    }

    public void isEnableDrawer(boolean flag){
        if(flag){
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }else{
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void openDrawerItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (isDale) {
                    fragment = new RegisterFragment();
                } else {
                    fragment = new HomeFragment();
                }
                break;
            case 1:
                if (isDale) {
                    fragment = new ShareFragment();
                } else {
                    fragment = new MySemesterFragment();
                }

                break;
            case 2:
                if (isDale) {
                    SPManager.getInstance(this).setPassword("");
                    SPManager.getInstance(this).setUserName("");
                    fragment = new LoginFragment();
                } else {
                    fragment = new SystemMessagesFragment();
                }
                break;
            case 3:
                fragment = new CreateConnectionFragment();
                break;
            case 4:
                SPManager.getInstance(this).setPassword("");
                SPManager.getInstance(this).setUserName("");
                fragment = new LoginFragment();
                break;
            case 5:
                fragment = WelComeFragment.newInstance(true);
                break;
        }
        if (fragment != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, fragment.getClass().toString()).addToBackStack(fragment.getClass().toString()).commit();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment  fragment =  getSupportFragmentManager().findFragmentById(R.id.content_main);
        if(fragment!=null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
