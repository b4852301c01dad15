/*
 * Lays out a chat thread as two kinds of rows. getItemViewType and onBindViewHolder both test
 * iCreatedByUserTypeId == 1, so a message from user type 1 gets the chat_you layout and its
 * holder, and every other message gets chat_mine. Because both methods use the same test, the
 * casts in onBindViewHolder always match the holder that was created. ChatFragment replaces the
 * public list and calls notifyDataSetChanged when a new reply arrives.
 */
package com.velnelia.nyteamappliction.Screens.CreateConnection.Chats;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.Chat;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ChatRecycler extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * Held by reference, so assigning it or calling addItem changes what every later bind reads.
	 */
	public List<Chat> list;
	public Context mContext;
	private OnLoadMoreListener onLoadMoreListener;
	public int chatId;

	private boolean loading;
	private int visibleThreshold = 2;
	private int lastVisibleItem, totalItemCount;

	public ChatRecycler(Context context, List<Chat> list, int chatId)
	{
		this.mContext = context;
		this.list = list;
		this.chatId = chatId;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			// getItemViewType only returns 0 or 1, so one of these two cases is taken for each
			// row.
			case 0:
				View chat_you = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.chat_you, parent, false);
				return new CustomViewYouHolder(chat_you);
			case 1:
				View chat_mine = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.chat_mine, parent, false);
				return new CustomViewMineHolder(chat_mine);
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (list.get(position).iCreatedByUserTypeId == 1)
		{
			final CustomViewYouHolder customViewHolder = (CustomViewYouHolder) holder;
			customViewHolder.text.setText(list.get(position).nvContent);
			customViewHolder.user.setText(list.get(position).nvUserName);
			// Dates are formatted as day/month, then 24-hour time, with a formatter built for
			// Locale.US rather than the device locale.
			customViewHolder.date.setText(CommonFunc.convertJsonDateToString(list.get(position).dtCreateDate, new SimpleDateFormat("dd/MM - HH:mm", Locale.US)));
		}
		else
		{
			CustomViewMineHolder customViewHolder = (CustomViewMineHolder) holder;
			customViewHolder.text.setText(list.get(position).nvContent);
			customViewHolder.user.setText(list.get(position).nvUserName);
			customViewHolder.date.setText(CommonFunc.convertJsonDateToString(list.get(position).dtCreateDate, new SimpleDateFormat("dd/MM - HH:mm", Locale.US)));
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if (list.get(position).iCreatedByUserTypeId == 1)
			return 0;
		return 1;
	}

	@Override
	public int getItemCount()
	{
		return list.size();
	}

	/**
	 * Both holders look up the same three view ids, so each chat layout must define chat_text,
	 * chat_date and chat_user.
	 */
	public class CustomViewMineHolder extends RecyclerView.ViewHolder
	{
		protected TextView text, date, user;

		public CustomViewMineHolder(View view)
		{
			super(view);

			text = (TextView) view.findViewById(R.id.chat_text);
			date = (TextView) view.findViewById(R.id.chat_date);
			user = (TextView) view.findViewById(R.id.chat_user);
		}
	}

	public class CustomViewYouHolder extends RecyclerView.ViewHolder
	{
		protected TextView text, date, user;

		public CustomViewYouHolder(View view)
		{
			super(view);

			text = (TextView) view.findViewById(R.id.chat_text);
			date = (TextView) view.findViewById(R.id.chat_date);
			user = (TextView) view.findViewById(R.id.chat_user);
		}
	}

	public void addItem(Chat added)
	{
		// Appends to the shared list and redraws every row, not just the new one.
		this.list.add(added);
		this.notifyDataSetChanged();
	}

	public void setLoaded()
	{
		loading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
	{
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener
	{
		void onLoadMore();
	}

}
