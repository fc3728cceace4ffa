/*
 * Opens the ShareSDK one-key share panel and fills in its title, text, links and a local image.
 * The shorter overloads pass null for the values they lack. Any null or empty title, content or
 * url is replaced by an app string resource or a fixed site address, so a caller may supply only a
 * Context.
 */
package com.belriza.kpn.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.belriza.kpn.KaopuniaoApp;
import com.belriza.kpn.R;

public class ShareUtils {

    public static void showShare(Context context) {
        showShare(context, null, null);
    }

    public static void showShare(Context context, String title, String content) {
        showShare(context, title, content, null);
    }

    public static void showShare(Context context, String title, String content, String url) {
        // The SDK is initialised on every call, before the share object is built.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        if (StringUtils.isEmpty(title)) {
            oks.setTitle(context.getString(com.belriza.kpn.R.string.share));
        } else {
            oks.setTitle(title);
        }

        // titleUrl QQ和QQ空间跳转链接
        if (StringUtils.isEmpty(url)) {
            // The same empty-url check runs for the title link, the shared link and the site link,
            // so one url argument sets or falls back for all three.
            oks.setTitleUrl("https://www.share-site.example/");
        } else {
            oks.setTitleUrl(url);
        }

        // text是分享文本，所有平台都需要这个字段
        if (StringUtils.isEmpty(content)) {
            oks.setText(context.getString(com.belriza.kpn.R.string.app_name));
        } else {
            oks.setText(content);
        }
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(KaopuniaoApp.getInstance().sharePicFilePath);//确保SDcard下面存在此张图片

        if (StringUtils.isEmpty(url)) {
            oks.setUrl("https://www.share-site.example/");
        } else {
            oks.setUrl(url);
        }

        // comment是我对这条分享的评论，仅在人人网使用
        oks.setComment(context.getString(com.belriza.kpn.R.string.app_name));

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getString(com.belriza.kpn.R.string.app_name));

        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        if (StringUtils.isEmpty(url)) {
            oks.setSiteUrl("https://www.share-site.example/");
        } else {
            oks.setSiteUrl(url);
        }

        // 启动分享GUI
        oks.show(context);
    }
}
