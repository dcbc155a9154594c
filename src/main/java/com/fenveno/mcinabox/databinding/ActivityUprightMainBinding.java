/*
 * Binds the activity_upright_main layout, whose root is a TabHost holding four fragment
 * containers, a radio group with four radio buttons, and the framework tab content and tab widget.
 * inflate creates the tree, attaches it only on request, and hands it to bind. bind looks up each
 * view in a fixed order and stops at the first one that is missing. The root itself is stored
 * twice, as the private rootView returned by getRoot and as the public tabhost field, so both
 * refer to the same object.
 */
package com.fenveno.mcinabox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.fenveno.mcinabox.R;

public final class ActivityUprightMainBinding implements ViewBinding {
  @NonNull
  private final TabHost rootView;

  @NonNull
  public final FragmentContainerView fragmentUprightGame;

  @NonNull
  public final FragmentContainerView fragmentUprightQqGroup;

  @NonNull
  public final FragmentContainerView fragmentUprightTopUp;

  @NonNull
  public final FragmentContainerView fragmentUprightWebsite;

  @NonNull
  public final RadioButton radioUprightGame;

  /**
   * The four RadioButton fields are found by searching the whole tree for their own ids, so
   * nothing here checks that they sit inside this group.
   */
  @NonNull
  public final RadioGroup radioUprightGroup;

  @NonNull
  public final RadioButton radioUprightQqGroup;

  @NonNull
  public final RadioButton radioUprightTopUp;

  @NonNull
  public final RadioButton radioUprightWebsite;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  /**
   * The constructor is private, so instances come only from bind, after every view has passed its
   * null check.
   */
  private ActivityUprightMainBinding(@NonNull TabHost rootView,
      @NonNull FragmentContainerView fragmentUprightGame,
      @NonNull FragmentContainerView fragmentUprightQqGroup,
      @NonNull FragmentContainerView fragmentUprightTopUp,
      @NonNull FragmentContainerView fragmentUprightWebsite,
      @NonNull RadioButton radioUprightGame, @NonNull RadioGroup radioUprightGroup,
      @NonNull RadioButton radioUprightQqGroup, @NonNull RadioButton radioUprightTopUp,
      @NonNull RadioButton radioUprightWebsite, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.fragmentUprightGame = fragmentUprightGame;
    this.fragmentUprightQqGroup = fragmentUprightQqGroup;
    this.fragmentUprightTopUp = fragmentUprightTopUp;
    this.fragmentUprightWebsite = fragmentUprightWebsite;
    this.radioUprightGame = radioUprightGame;
    this.radioUprightGroup = radioUprightGroup;
    this.radioUprightQqGroup = radioUprightQqGroup;
    this.radioUprightTopUp = radioUprightTopUp;
    this.radioUprightWebsite = radioUprightWebsite;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public TabHost getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUprightMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUprightMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the TabHost as the returned view, while a non-null parent still shapes
    // its layout params.
    View root = inflater.inflate(R.layout.activity_upright_main, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUprightMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      // The lookup order decides which view the error reports: if both radio_upright_game and
      // tabcontent are absent, only the first one, radio_upright_game, is named.
      id = R.id.fragment_upright_game;
      FragmentContainerView fragmentUprightGame = rootView.findViewById(id);
      if (fragmentUprightGame == null) {
        break missingId;
      }

      id = R.id.fragment_upright_qq_group;
      FragmentContainerView fragmentUprightQqGroup = rootView.findViewById(id);
      if (fragmentUprightQqGroup == null) {
        break missingId;
      }

      id = R.id.fragment_upright_top_up;
      FragmentContainerView fragmentUprightTopUp = rootView.findViewById(id);
      if (fragmentUprightTopUp == null) {
        break missingId;
      }

      id = R.id.fragment_upright_website;
      FragmentContainerView fragmentUprightWebsite = rootView.findViewById(id);
      if (fragmentUprightWebsite == null) {
        break missingId;
      }

      id = R.id.radio_upright_game;
      RadioButton radioUprightGame = rootView.findViewById(id);
      if (radioUprightGame == null) {
        break missingId;
      }

      id = R.id.radio_upright_group;
      RadioGroup radioUprightGroup = rootView.findViewById(id);
      if (radioUprightGroup == null) {
        break missingId;
      }

      id = R.id.radio_upright_qq_group;
      RadioButton radioUprightQqGroup = rootView.findViewById(id);
      if (radioUprightQqGroup == null) {
        break missingId;
      }

      id = R.id.radio_upright_top_up;
      RadioButton radioUprightTopUp = rootView.findViewById(id);
      if (radioUprightTopUp == null) {
        break missingId;
      }

      id = R.id.radio_upright_website;
      RadioButton radioUprightWebsite = rootView.findViewById(id);
      if (radioUprightWebsite == null) {
        break missingId;
      }

      // tabcontent and tabs use the framework ids that TabHost looks for when it is set up, so the
      // layout must declare them with those ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it needs no null check, and id is left
      // unchanged because this step cannot break out.
      TabHost tabhost = (TabHost) rootView;

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // rootView and tabhost receive the same TabHost instance.
      return new ActivityUprightMainBinding((TabHost) rootView, fragmentUprightGame,
          fragmentUprightQqGroup, fragmentUprightTopUp, fragmentUprightWebsite, radioUprightGame,
          radioUprightGroup, radioUprightQqGroup, radioUprightTopUp, radioUprightWebsite, tabcontent,
          tabhost, tabs);
    }
    // The message uses the full resource name, such as com.fenveno.mcinabox:id/radio_upright_game,
    // rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException instead if the id is not in the resource
    // table.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
