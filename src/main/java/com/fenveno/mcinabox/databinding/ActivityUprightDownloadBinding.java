/*
 * Wraps the inflated activity_upright_download layout in a typed holder for its LinearLayout root
 * and its WebView. Both inflate overloads inflate the layout unattached, add it to the parent only
 * on request, and then pass it to bind. bind looks up the WebView by id and throws if the view is
 * absent.
 */
package com.fenveno.mcinabox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenveno.mcinabox.R;

public final class ActivityUprightDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webviewUprightDownload;

  private ActivityUprightDownloadBinding(@NonNull LinearLayout rootView,
      @NonNull WebView webviewUprightDownload) {
    this.rootView = rootView;
    this.webviewUprightDownload = webviewUprightDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUprightDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUprightDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value, while a non-null parent still
    // supplies the layout params for it.
    View root = inflater.inflate(R.layout.activity_upright_download, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, even though it is annotated @Nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUprightDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.webview_upright_download;
      WebView webviewUprightDownload = rootView.findViewById(id);
      if (webviewUprightDownload == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityUprightDownloadBinding((LinearLayout) rootView, webviewUprightDownload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
