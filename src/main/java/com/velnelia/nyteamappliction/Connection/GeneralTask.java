package com.velnelia.nyteamappliction.Connection;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.General.MyProgressDialog;
import com.velnelia.nyteamappliction.R;

public class GeneralTask extends AsyncTask<String, String, String> {


    public enum SendType {POST,GET};

    private String url = null;
    private String taskName;
    private Context context;
    private MyProgressDialog dialog;
    private UseTask useTask;
    private boolean isUI = false;
    private long createTaskTime;
    public final int DEFAULT_MAX_RETRY = 3;
    private String ProjectName = "";
    private boolean isServerError;

    public GeneralTask(Context context) {
        this.context = context;
        ProjectName = "NYTeamApp";
    }
    public GeneralTask(Activity context, UseTask useTask) {
        this(context);
        this.useTask = useTask;
    }

    public GeneralTask(Context context, UseTask useTask, boolean isUI) {
        this(context);
        this.useTask = useTask;
        this.isUI = isUI;
    }

    public GeneralTask(Context context, String url, UseTask useTask, boolean isUI) {
        this(context);
        this.useTask = useTask;
        this.url = url;
        this.isUI = isUI;
    }

    public GeneralTask(Context context,String url,UseTask useTask){
        this(context);
        this.url=url;
        this.useTask = useTask;
    }

    protected void onPreExecute() {
        if(isUI){
            dialog = MyProgressDialog.show(context, "", "");
        }
    }

    protected String doInBackground(String... param) {

        isServerError = false;

        if (param[0].equals(SendType.POST.toString())) {
            taskName = param[2];
            if (ConnectionUtil.WS.Live != ConnectionUtil.iWS) {
                Log.d(ProjectName,taskName + ": " + ConnectionUtil.getUrl() + taskName);
                Log.d(ProjectName,taskName + ": " + param[1]);
            }
        } else {
            taskName = param[1];
            if (ConnectionUtil.WS.Live != ConnectionUtil.iWS) {
                Log.d(ProjectName, taskName + ": " + ConnectionUtil.getUrl() + taskName);
            }
        }
        String res = null;
        int numRetry = 1;
        while( numRetry<=DEFAULT_MAX_RETRY && res==null){
            // before each retry, make sure the server is alive
            if(numRetry>1){
                if(isUI) {
                    publishProgress(context.getString(R.string.get_data_more_time) + "(" + numRetry + ")");
                }
                res = new JsonServerConnection().sendGet(ConnectionUtil.getUrl() + ConnectionUtil.check, context);
                if (ConnectionUtil.WS.Live != ConnectionUtil.iWS) {
                    Log.d(ProjectName,"IsAlive : num retry:  " + numRetry + "  " + ConnectionUtil.getUrl() + ConnectionUtil.check + " result: " + res);
                }
                if (res == null) {
                    isServerError = true;
                    break;
                }
            }
            if(CommonFunc.isNetworkAvailable(context)) {
                if (url == null) {
                    if (param[0].equals(SendType.POST.toString())) {
                        try {
                            if (taskName != null) {
                                res = new JsonServerConnection().sendPost(param[1], ConnectionUtil.getUrl() + taskName, context);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            res = null;
                        }
                    } else if (param[0].equals(SendType.GET.toString())) {
                        try {
                            if (taskName != null) {
                                res = new JsonServerConnection().sendGet(ConnectionUtil.getUrl() + taskName, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            res = null;
                        }
                    }
                } else {
                    if (param[0].equals(SendType.POST.toString())) {
                        try {
                            if (taskName != null) {
                                res = new JsonServerConnection().sendPost(param[1],  url + taskName, context);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            res = null;
                        }
                    } else if (param[0].equals(SendType.GET.toString())) {
                        try {
                            if (taskName != null) {
                                res = new JsonServerConnection().sendGet(url + taskName, context);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            res = null;
                        }
                    }
                }
            } else {
                res = null;
            }
            numRetry++;
        }
        return res;
    }

    protected void onPostExecute(String result) {
        if (ConnectionUtil.WS.Live != ConnectionUtil.iWS) {
            Log.d(ProjectName,taskName +": "+ result);
        }
        if(dialog!=null&&dialog.isShowing()){
            try{
                dialog.dismiss();
            }catch(Exception e){
            }finally {
                dialog=null;
            }
        }
        if(result == null){
            String text = "";
            if (!CommonFunc.isNetworkAvailable(context)) {
                text = context.getString(R.string.noConnection);
            } else if (isServerError) {
                text = context.getString(R.string.serverProblemTryLater);
            } else {
                text = context.getString(R.string.server_problem);
            }
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }else {
            if (useTask != null) {
                useTask.doAfterTask(result);
            }
        }
    }
}
