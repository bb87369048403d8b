/*
 * Shows one article passed in the fragment arguments inside a WebView. The HTML fragment gets a
 * mobile viewport and an image-width rule and is loaded as a string.
 */
package com.hx.health.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hx.health.R;

/**
 * One popular-science article: the HTML of the "data" argument in a WebView.
 */
public class KepuFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kepu, container, false);
        WebView webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Turns on JavaScript and DOM storage so scripts inside the article body can run and keep
        // state.
        webSettings.setJavaScriptEnabled(true);
        // Text without a declared charset is decoded as UTF-8, which matches the encoding given to
        // loadDataWithBaseURL.
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Missing arguments or a missing "data" key both give an empty body, not a crash.
        String content = getArguments() == null ? null : getArguments().getString("data");
        // The same wrapper as the app's article pages: mobile viewport, images no wider than the screen.
        String html = "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width: 100%; width:auto; height:auto!important;}</style>"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
        // With a null base URL, the HTML is loaded from the string with no page address, so
        // relative links and image paths have no base to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return view;
    }
}
