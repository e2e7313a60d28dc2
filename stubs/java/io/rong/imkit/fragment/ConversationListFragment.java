/* Stand-in for the RongCloud IM SDK (not served by any registry): the conversation list, latest first, each row
 * the private chat's user name (from the user-info cache or provider), else the title, else the target id. A uri
 * set with setUri shows only the types named as its query parameters. A click goes to the app's
 * ConversationListBehaviorListener, and opens the chat when that does not take it. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Uri uri;
	private ListView listView;
	private final List<Conversation> shown = new ArrayList<Conversation>();

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		shown.clear();
		List<String> titles = new ArrayList<String>();
		for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
			if (uri == null || uri.getQueryParameter(c.getConversationType().getName()) != null) {
				UserInfo user = c.getConversationType() == Conversation.ConversationType.PRIVATE
						? RongIM.getInstance().getUserInfo(c.getTargetId()) : null;
				String title = user != null ? user.getName() : c.getConversationTitle();
				shown.add(c);
				titles.add(title != null ? title : c.getTargetId());
			}
		}
		// Rows are plain titles, rebuilt on each resume; the SDK's list also shows portraits, the
		// latest message, its time and unread counts.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation c = shown.get(position);
		RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
		if (listener == null || !listener.onConversationClick(getActivity(), view, new UIConversation(c))) {
			RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), c.getConversationTitle());
		}
	}
}
