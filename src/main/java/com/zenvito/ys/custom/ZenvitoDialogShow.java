/*
 * Static helpers that build the app's dialogs and a toast, with no state kept between calls. Each
 * helper sets a layout into a Dialog, using one shared style except for the share sheet. It then
 * wires the buttons and shows the dialog at once. Every button dismisses its dialog, before or
 * after running the caller's action. Only showProgressDialog returns its dialog, so that is the
 * only one the caller must close; the others close themselves on a click.
 */
package com.zenvito.ys.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvito.ys.function.login.LoginActivity;
import com.zenvito.ys.function.login.RegisterActivity;
import com.zenvito.zhiyeyaoshi.R;

/**
 * 应用中用到的各种对话框和提示
 */
public class ZenvitoDialogShow {

	/**
	 * 未登录时的提示框：登录、注册或关闭
	 */
	public static void showLoginDialog(final Activity activity) {
		// The activity is both the dialog's window context and the starter of the login or
		// register screens, so it must still be alive when a button is tapped.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.dialog_login_hint);
		dialog.findViewById(R.id.dialog_login_close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, so it is gone when the login screen opens; the
				// activity that showed it stays open.
				dialog.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		});
		dialog.findViewById(R.id.dialog_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.startActivity(new Intent(activity, RegisterActivity.class));
			}
		});
		dialog.show();
	}

	/**
	 * 显示加载进度框，由调用者关闭
	 */
	public static Dialog showProgressDialog(Context context, String text) {
		// Nothing here ever dismisses this dialog, so the caller holds the only reference and must
		// dismiss it, for example when its work finishes.
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_progress);
		((TextView) dialog.findViewById(R.id.progress_dialog_text)).setText(text);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示提示文字的Toast
	 */
	public static void showHintToast(Context context, String text) {
		// makeText记下文字，再换成自己的布局
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// With a null parent, the layout parameters on the inflated layout's root are not applied
		// to the toast view.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
		((TextView) view.findViewById(R.id.hint_dialog_text)).setText(text);
		toast.setView(view);
		// The toast is centered with no offset instead of using the default toast position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 只有一个按钮的提示框
	 * 
	 * @param type 1：邮件已发送，按钮关闭提示并结束当前界面回到登录界面；2：已是最新版本，按钮只关闭提示
	 */
	public static void showNewestVersionHint(final Context context, String text, final int type) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_newest_version);
		((TextView) dialog.findViewById(R.id.dialog_newest_version_text)).setText(text);
		dialog.findViewById(R.id.dialog_newest_version_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only type 1 finishes the screen, and only when the context is an Activity; with
				// any other context, type 1 acts like type 2 and just closes.
				if (type == 1 && context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 确认框：确定执行confirm，另一个按钮（文字为cancelText）只关闭
	 */
	public static void showSelectableDialog(Context context, String title, String cancelText, final Runnable confirm) {
		// The title text goes in the title view, and cancelText labels the button that only
		// dismisses.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_download_app);
		((TextView) dialog.findViewById(R.id.dialog_download_title)).setText(title);
		TextView later = (TextView) dialog.findViewById(R.id.dialog_download_later);
		later.setText(cancelText);
		later.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_download_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before confirm runs, so confirm can open another dialog
				// or screen; a null confirm throws on the click.
				dialog.dismiss();
				confirm.run();
			}
		});
		dialog.show();
	}

	/**
	 * 二选一的选择框，选中的内容写入textView
	 */
	public static void showMydataCheck(Context context, String title, final String option1, final String option2,
			final TextView textView) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_mydata_check);
		((TextView) dialog.findViewById(R.id.dialog_mydata_check_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_mydata_check_option1_text)).setText(option1);
		((TextView) dialog.findViewById(R.id.dialog_mydata_check_option2_text)).setText(option2);
		// 当前的选择显示勾选图标
		String current = textView.getText().toString();
		// If the current text matches neither option, for example an empty field, no tick shows;
		// if the two options are equal, both ticks show.
		dialog.findViewById(R.id.dialog_mydata_check_option1_img).setVisibility(
				option1.equals(current) ? View.VISIBLE : View.INVISIBLE);
		dialog.findViewById(R.id.dialog_mydata_check_option2_img).setVisibility(
				option2.equals(current) ? View.VISIBLE : View.INVISIBLE);
		dialog.findViewById(R.id.dialog_mydata_check_option1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The choice leaves this method only by being written into the caller's TextView;
				// there is no callback.
				textView.setText(option1);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_mydata_check_option2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textView.setText(option2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 分享框：每个按钮执行对应的Runnable后关闭
	 */
	public static void showShareDialog(Context context, Runnable weibo, Runnable weixinFriendCircle,
			Runnable weixinFriend, Runnable mail) {
		// This dialog uses the share style instead of the dialog style used by every other helper
		// here.
		Dialog dialog = new Dialog(context, R.style.share);
		dialog.setContentView(R.layout.dialog_share);
		// 底部整宽显示
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The window spans the full width and takes the height of its content, so the sheet sits
		// along the bottom edge.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setShareClick(dialog, R.id.dialog_share_weibo, weibo);
		setShareClick(dialog, R.id.dialog_share_friend_circle, weixinFriendCircle);
		setShareClick(dialog, R.id.dialog_share_weixin, weixinFriend);
		setShareClick(dialog, R.id.dialog_share_mail, mail);
		dialog.show();
	}

	/**
	 * Here the Runnable runs first and the dialog closes after it, the reverse of the other
	 * dialogs in this class; a null Runnable throws on the click.
	 */
	private static void setShareClick(final Dialog dialog, int id, final Runnable run) {
		dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				run.run();
				dialog.dismiss();
			}
		});
	}
}
