package com.syvadex.arsconsumerui.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvadex.arsconsumerui.R;

/**
 * One page of the navigation guide, showing a drawable resource as the background of its
 * navGuideHolder view.
 */
public class NavGuideFragment extends Fragment {
   /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";
    public static final String ARG_RESOURCE = "resource";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;
    private int resource;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static NavGuideFragment create(int pageNumber, int resource) {
        NavGuideFragment fragment = new NavGuideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putInt(ARG_RESOURCE, resource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty public constructor is required for the framework to recreate the fragment. Use
     * create() instead, because onCreate reads the arguments it sets.
     */
    public NavGuideFragment() {
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was built with create().
        mPageNumber = getArguments().getInt(ARG_PAGE);
        resource = getArguments().getInt(ARG_RESOURCE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_screen_slide_page, container, false);

        View drawView = rootView.findViewById(R.id.navGuideHolder);
        // resource is a drawable resource id, and 0 leaves no background.
        drawView.setBackgroundResource(resource);

        return rootView;
    }
}
