package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the share SDK's share sheet (no such service here): shows in a plain dialog what
 * would be shared; nothing is sent.
 */
public class OnekeyShare {

	private String title, titleUrl, text, imagePath, url, comment, site, siteUrl;

	/** There is no platform app to sign in through, so this changes nothing. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		StringBuilder message = new StringBuilder();
		String[] lines = { text, titleUrl, url, comment, site, siteUrl, imagePath };
		for (String line : lines) {
			if (line != null && line.length() > 0) {
				message.append(message.length() > 0 ? "\n" : "").append(line);
			}
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
