/*
 * Connects the adapter event channel to Play in-app review, in-app update and store-page opening.
 * initActivity subscribes the singleton to the GooglePlayCore channel and, when an "sd_firebase"
 * adapter is registered, sends itself an "appUpdate" event. onEvent hands each action to a task on
 * the ServiceLocator handler. The update manager is created on first use and kept, so later
 * activity results reach it; the review helper is dropped after each request.
 */
package com.sd.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.analytics.EventReporter;
import app.analytics.RemoteConfigAdapter;

import com.alibaba.fastjson2.JSON;
import com.sd.adapter.AdapterBase;
import com.sd.event.SDEvent;

import compat.ObjectSink;

import event.codes.StringTable;

import logging.Logger;

import payload.EventPayload;

import services.ServiceLocator;

import channel.AnalyticsChannel;
import channel.EventListener;

import review.ReviewHelper;

import update.UpdateManager;

/**
 * 用于管理GooglePlayCore相关功能
 */
public class SDGooglePlayCoreMgr extends AdapterBase implements EventListener {
  private static SDGooglePlayCoreMgr instance;   //单例
  /**
   * Set only for the length of one launchReview call.
   */
  ReviewHelper reviewHelper;
  UpdateManager updateMgr;

  /**
   * 构造函数，记录模块版本信息
   */
  public SDGooglePlayCoreMgr() {
    this.logVersionName("sd_google_play_core", "com.sd.google.play.core.BuildConfig");
  }

  private void launchReview() {
    if (this.reviewHelper == null) {
      this.reviewHelper = new ReviewHelper();
    }

    this.reviewHelper.requestReview(this.getActivity());
    // Clearing the field means each review request builds a fresh helper.
    this.reviewHelper = null;
  }

  private void handleAppUpdate(SDEvent event) {
    String sub = event.getString();

    // An empty action string means a remote-config-gated check. A non-empty one names a specific
    // update mode, and only the flexible mode is acted on.
    if (sub.isEmpty()) {
      String key = StringTable.APP_UPDATE_CONFIG_KEY;
      long updateFlag = RemoteConfigAdapter.getLong(key);
      Logger.info("sd_google_play_core", key+"="+updateFlag);

      // For example, flag 1 runs the check, while 0, -2 or 3 skip it.
      if (updateFlag > 0 && updateFlag != 3) {
        // 值不大于0或等于3时，不进行App升级。
        if (this.updateMgr == null) {
          this.updateMgr = new UpdateManager();
        }
        this.updateMgr.checkForUpdate(this.getActivity());
      }
    }
    else {
      if (sub.equals(StringTable.APP_UPDATE_FLEXIBLE)) {
        // 执行灵活升级（Flexible）
        if (this.updateMgr == null) {
          this.updateMgr = new UpdateManager();
        }
        this.updateMgr.startFlexibleUpdate(this.getActivity());
        Logger.info("sd_google_play_core", "updateFlexible");
      }
    }
  }

  /**
   * 获取SDGooglePlayCoreMgr的单例实例。
   * 如果它尚未被创建，则会创建一个新的实例。
   *
   * @return SDGooglePlayCoreMgr的单例实例。
   */
  public static SDGooglePlayCoreMgr getInstance(){
    if (instance == null) {
      instance = new SDGooglePlayCoreMgr();
      // Registration runs once, when the instance is first created, so the adapter manager holds
      // this same object.
      ServiceLocator.getAdapterManager().register("sd_google_play_core", instance);
    }
    return instance;
  }

  @Override
  public void onEvent(SDEvent event) {
    // "Empty" events carry a JSON payload that is parsed into an EventPayload and passed to
    // ObjectSink, not run as an action.
    if (event.mEventAction.equals("Empty")) {
      ObjectSink.accept(JSON.parseObject(event.getString(), EventPayload.class));
    }
    else {
      switch (event.mEventAction) {
        // Both spellings of the action lead to the same review flow. Unknown actions are ignored.
        case "GotoReview", "gotoReview" -> ServiceLocator.getHandler().execute(this::launchReview);
        case "appUpdate" -> ServiceLocator.getHandler().execute(() -> this.handleAppUpdate(event));
        default -> {
        }
      }
    }
  }

  public void openStorePage(Activity act) {
    String url = "https://play.google.com/store/apps/details?id=" + act.getPackageName();
    // The Play Store app opens its own listing links; without it the browser opens the page.
    this.startStoreIntent(act, url, "com.android.vending");
  }

  public void startStoreIntent(Activity act, String url, String targetPackage) {
    Uri uri = Uri.parse(url);

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      if (targetPackage != null && !targetPackage.isEmpty()) {
        intent.setPackage(targetPackage);
      }

      // A package-targeted intent may have no matching activity. The fallback drops the package so
      // any handler of the URI can open it.
      if (intent.resolveActivity(act.getPackageManager()) != null) {
        act.startActivity(intent);
      }
      else {//如果上一步发现开不了，则使用标准的模式重新startActivity一次
        act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }

      // Logged after either startActivity call. Only ActivityNotFoundException is caught and
      // reported as a failure.
      EventReporter.logEvent("sd_google_play_core", StringTable.STORE_OPEN_SUCCESS, "", 0);
    } catch (ActivityNotFoundException e) {
      Logger.error("sd_google_play_core", e);
      EventReporter.logEvent("sd_google_play_core", StringTable.STORE_OPEN_FAILED, "", 0);
    }
  }

  @Override
  protected void initActivity() {
    // 订阅事件
    ServiceLocator.getChannelDispatcher().subscribe(AnalyticsChannel.GooglePlayCore, this);

    // 如果有Firebase模块，则触发App升级检查
    if (ServiceLocator.getAdapterManager().getAdapter("sd_firebase") != null) {
      ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GooglePlayCore, "appUpdate");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (this.updateMgr != null) {
      // Results arrive only after an update has been started, and before that the manager may not
      // exist.
      this.updateMgr.onActivityResult(requestCode, resultCode, data);
    }
  }

}
