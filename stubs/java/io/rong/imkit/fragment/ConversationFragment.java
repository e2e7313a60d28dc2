/* Stand-in for the RongCloud IM SDK (not served by any registry): the conversation screen's fragment. It shows the
 * conversation its activity's uri names (rong://<package>/conversation/<type>?targetId=..) and makes it the current
 * one: the messages, oldest first, one row each (a location's place name, an image as 图片), refreshed when a message
 * is inserted or its sent status changes, and below them a button per plug-in registered for that type. A row's tap
 * goes to the app's ConversationBehaviorListener; what a plug-in starts for a result answers to that plug-in. The
 * stand-in has no text box, emoji or voice input. */
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ConversationType type;
	private String targetId;
	private ListView listView;
	private final List<Message> shown = new ArrayList<Message>();
	private InputProvider.ExtendProvider requester;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};
	private final Runnable watcher = new Runnable() {
		@Override
		public void run() {
			listView.post(refresh);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		type = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		LinearLayout screen = new LinearLayout(getActivity());
		screen.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		screen.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout plugins = new LinearLayout(getActivity());
		for (final InputProvider.ExtendProvider provider : RongIM.getInputExtensionProviders(type)) {
			Button button = new Button(getActivity());
			button.setText(provider.obtainPluginTitle(getActivity()));
			button.setCompoundDrawablesWithIntrinsicBounds(null, provider.obtainPluginDrawable(getActivity()), null, null);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requester = provider;
					provider.setCurrentFragment(ConversationFragment.this);
					provider.onPluginClick(v);
				}
			});
			plugins.addView(button);
		}
		screen.addView(plugins);
		return screen;
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.getInstance().setCurrentConversation(RongIMClient.getInstance().getConversation(type, targetId));
		RongIMClient.getInstance().addMessageWatcher(watcher);
		refresh();
	}

	@Override
	public void onPause() {
		RongIMClient.getInstance().removeMessageWatcher(watcher);
		super.onPause();
	}

	private void refresh() {
		shown.clear();
		shown.addAll(RongIMClient.getInstance().getLatestMessages(type, targetId, Integer.MAX_VALUE));
		Collections.reverse(shown);
		List<String> rows = new ArrayList<String>();
		for (Message m : shown) {
			// Any other content shows only its class name, where RongCloud's screen renders the
			// message itself, such as its text.
			rows.add(m.getContent() instanceof LocationMessage ? ((LocationMessage) m.getContent()).getPoi()
					: m.getContent() instanceof ImageMessage ? "图片" : m.getContent().getClass().getSimpleName());
		}
		listView.setAdapter(new ArrayAdapter<String>(listView.getContext(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
		if (listener != null) {
			// Only a row tap reaches the listener, and its boolean answer is ignored; in
			// RongCloud's kit false lets the default click handling run, and portrait, long and
			// link clicks are reported too, which never happens here.
			listener.onMessageClick(getActivity(), view, shown.get(position));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requester != null) {
			requester.onActivityResult(requestCode, resultCode, data);
		}
	}
}
