package com.evrorex.ui.fragments;

/**
 * The page of the first root module.
 */
public class HomeFragment extends PageFragment {
}
