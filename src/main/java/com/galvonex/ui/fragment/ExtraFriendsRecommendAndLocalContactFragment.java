package com.galvonex.ui.fragment;

/**
 * The recommend page of the partner screen's recommend mode. Its presenter fills only the
 * recommended partners (no phone contacts reach it), so it shows them as the recommend-only page
 * does.
 */
public class ExtraFriendsRecommendAndLocalContactFragment extends ExtraFriendRecommendOnlyFragment {
}
