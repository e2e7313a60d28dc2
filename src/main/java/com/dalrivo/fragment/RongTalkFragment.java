/*
 * Embeds the chat SDK's conversation list into this fragment's rong_content container as a child
 * fragment.
 */
package com.dalrivo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrivo.R;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 会话列表
 */
public class RongTalkFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rong_talk, container, false);
		// onCreateView runs again whenever the view is recreated, and a restored child fragment
		// may already be in the child manager; the check prevents adding a second list.
		if (getChildFragmentManager().findFragmentById(R.id.rong_content) == null) {
			getChildFragmentManager().beginTransaction()
					.add(R.id.rong_content, new ConversationListFragment()).commit();
		}
		return view;
	}
}
