/*
 * Shows one chat thread and sends new messages to it. newInstance packs the chat id, subject,
 * sender name and deleted flag into the fragment arguments; onCreateView reads them back, fills
 * the header and loads the thread once. While the fragment is resumed, a repeating timer calls
 * getChats again. getChats posts the chat id and the current user id, builds the adapter on the
 * first good reply and swaps its list on later replies. onClick sends the typed text through
 * SaveNewChatMessage, which needs at least one loaded message because it copies that message's
 * student id.
 */
package com.velnelia.nyteamappliction.Screens.CreateConnection.Chats;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.velnelia.nyteamappliction.Connection.ConnectionUtil;
import com.velnelia.nyteamappliction.Connection.GeneralTask;
import com.velnelia.nyteamappliction.Connection.UseTask;
import com.velnelia.nyteamappliction.Entities.Chat;
import com.velnelia.nyteamappliction.Entities.ResObject;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements View.OnClickListener
{
	private EditText content;
	private ChatRecycler chatRecycler;

	private RecyclerView recyclerView;
	private LinearLayout send;
	/**
	 * Both stay 0 when the fragment has no arguments.
	 */
	private int chatId, iDeleted;
	/**
	 * Set by the first successful getChats reply and used on later replies to decide whether to
	 * follow new messages; null until then.
	 */
	public LinearLayoutManager linearLayoutManager;
	/**
	 * Replaced by a new timer on each onResume.
	 */
	public CountDownTimer timer;

	public static ChatFragment newInstance(int chatId, String chatName, String sender, int iDeleted)
	{
		Bundle args = new Bundle();
		// These keys must match the ones onCreateView reads; a missing key falls back to 0 or an
		// empty string there.
		args.putInt("iDeleted", iDeleted);
		args.putInt("chatId", chatId);
		args.putString("nvSubject", chatName);
		args.putString("nvStudentName", sender);
		ChatFragment fragment = new ChatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_chat, container, false);

		content = (EditText) view.findViewById(R.id.c_content);
		recyclerView = (RecyclerView) view.findViewById(R.id.c_chatRecyclerView);

		if (getArguments() != null)
		{
			((TextView) view.findViewById(R.id.c_student_name)).setText(getArguments().getString("nvStudentName", ""));
			((TextView) view.findViewById(R.id.c_subject)).setText(getArguments().getString("nvSubject", ""));
			chatId = getArguments().getInt("chatId", 0);
			iDeleted = getArguments().getInt("iDeleted", 0);
		}

		send = (LinearLayout) view.findViewById(R.id.c_send);
		send.setOnClickListener(this);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setNestedScrollingEnabled(false);

		((MainActivity) getActivity()).setTextTittle(getString(R.string.contactUs));
		// With the deleted flag at 1, the input shows a fixed text and the send button is
		// disabled, so no message can be sent from this screen.
		if (iDeleted == 1)
		{
			content.setText("delete");
			send.setEnabled(false);
		}
		// First load; later loads come from the timer started in onResume.
		getChats();

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		initCountDownTimer();
	}

	// Reloads the chat every half second and restarts itself when it runs out
	public void initCountDownTimer()
	{
		// A 10000 ms span with 500 ms ticks gives about 20 reloads per cycle before onFinish
		// starts the timer again; each tick starts its own request.
		timer = new CountDownTimer(10000, 500)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				getChats();
			}

			@Override
			public void onFinish()
			{
				start();
			}
		}.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The timer is cancelled in onPause, onStop and onDestroy and started again in onResume.
		if (timer != null)
		{
			timer.cancel();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timer != null)
		{
			timer.cancel();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (timer != null)
		{
			timer.cancel();
		}
	}

	private void getChats()
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("iChatSubjectId", chatId);
			// The person id falls back to 0 when MainActivity has no signed-in user.
			params.put("ipersonid", (((MainActivity) getActivity()).user != null ? ((MainActivity) getActivity()).user.iUserId : 0));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		new GeneralTask(getActivity(), new UseTask()
		{
			@Override
			public void doAfterTask(String result)
			{
				Type type = new TypeToken<ResObject<List<Chat>>>()
				{
				}.getType();
				try
				{
					final ResObject<List<Chat>> res = new GsonBuilder().create().fromJson(result, type);
					// A reply with a nonzero error code, or one that fails to parse, leaves the
					// current list and scroll position as they are.
					if (res.Error.iErrorCode == 0)
					{
						if (chatRecycler == null)
						{
							chatRecycler = new ChatRecycler(getActivity(), res.Result, chatId);
							recyclerView.setAdapter(chatRecycler);
							linearLayoutManager = new LinearLayoutManager(getActivity());
							recyclerView.setLayoutManager(linearLayoutManager);
							// Brings the newest message, the last index, into view with an offset
							// of 5 pixels from the start edge.
							linearLayoutManager.scrollToPositionWithOffset(res.Result.size() - 1, 5);
						}
						else
						{
							chatRecycler.list = res.Result;
							chatRecycler.notifyDataSetChanged();
							// Follow new messages only when the user was already at the bottom
							if (linearLayoutManager.findLastVisibleItemPosition() == chatRecycler.list.size() - 2)
								linearLayoutManager.scrollToPositionWithOffset(res.Result.size() - 1, 5);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).execute(GeneralTask.SendType.POST.toString(), params.toString(), ConnectionUtil.GetChats);
	}

	@Override
	public void onClick(View v)
	{
		// Empty input sends nothing, nor does a tap before a message has loaded, since the student
		// id comes from the first one; the field is cleared right after the request is queued, and
		// the message text is read before that.
		if (content.getText().length() > 0 && chatRecycler != null && !chatRecycler.list.isEmpty())
		{
			SaveNewChatMessage();
			content.setText("");
		}
	}

	private void SaveNewChatMessage()
	{
		// The student id comes from the first loaded message; onClick calls this only once one has.
		new GeneralTask(getActivity(), new UseTask()
		{
			@Override
			public void doAfterTask(String result)
			{
				Type type = new TypeToken<ResObject<Boolean>>()
				{
				}.getType();
				try
				{
					// The reply is parsed, but its result does not change the screen; a failure is
					// only printed.
					final ResObject<Boolean> res = new GsonBuilder().create().fromJson(result, type);
					int code = res.Error.iErrorCode;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).execute(GeneralTask.SendType.POST.toString(),
				"{\"oChat\":" + new Chat(chatId,
						chatRecycler.list.get(0).iChatStudentId,
						content.getText().toString(), ((MainActivity) getActivity()).user.iUserId).toString() + "}",
				ConnectionUtil.SaveNewChatMessage);
	}
}
