package cn.pelderix.meetoftuhao.module.message.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ArraysDialogFragment;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    class ViewHolder {
        TextView cardTitle;
        TextView content;
        AsyncImageView image;
        RelativeLayout layout;
        RelativeLayout dateLayout;
        TextView dateTitle;
        AsyncImageView dateImage;
        RatingBar dateRatingBar;
        TextView dateEnd;
        TextView dateCondition;
        ImageView dateLogo;
        TextView dateTips;
        AsyncImageView cardImage;
        TextView cardUserId;

        RelativeLayout cardLayout;
        TextView cardContent;
        TextView cardTips;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        bindContent(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        openWebPage(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, RichContentMessage content, UIMessage message) {
        showDeleteDialog(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ViewHolder viewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message_copy, null);

        viewHolder = new ViewHolder();
        viewHolder.cardTitle = (TextView) view.findViewById(R.id.rc_title);
        viewHolder.content = (TextView) view.findViewById(R.id.rc_content);
        viewHolder.image = (AsyncImageView) view.findViewById(R.id.rc_img);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.rc_layout);

        viewHolder.dateTitle = (TextView) view.findViewById(R.id.rc_item_rich_content_date_title_tv);
        viewHolder.dateImage = (AsyncImageView) view.findViewById(R.id.rc_item_rich_date_content_image_iv);
        viewHolder.dateLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_date_layout);
        viewHolder.dateRatingBar = (RatingBar) view.findViewById(R.id.rc_item_rich_content_date_rating_bar);
        viewHolder.dateEnd = (TextView) view.findViewById(R.id.rc_item_rich_content_date_end_tv);
        viewHolder.dateCondition = (TextView) view.findViewById(R.id.rc_item_rich_content_date_condition_tv);
        viewHolder.dateLogo = (ImageView) view.findViewById(R.id.rc_item_rich_content_date_logo_iv);
        viewHolder.dateTips = (TextView) view.findViewById(R.id.rc_item_rich_content_date_tips_tv);

        viewHolder.cardUserId = (TextView) view.findViewById(R.id.rc_item_rich_content_my_card_user_title_tv);
        viewHolder.cardImage = (AsyncImageView) view.findViewById(R.id.rc_item_rich_my_card_content_image_iv);
        viewHolder.cardLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_my_card_layout);
        viewHolder.cardContent = (TextView) view.findViewById(R.id.rc_item_rich_content_my_card_user_id_tv);
        viewHolder.cardTips = (TextView) view.findViewById(R.id.rc_item_rich_content_my_card_tips_tv);

        view.setTag(viewHolder);
        return view;
    }

    public void openWebPage(View view, int position, RichContentMessage content, UIMessage message) {
        Intent intent = new Intent("io.rong.imkit.intent.action.webview");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", content.getUrl());
        intent.setPackage(view.getContext().getPackageName());
        view.getContext().startActivity(intent);
    }

    public void showDeleteDialog(View view, int position, RichContentMessage content, final UIMessage message) {
        String name = null;
        if (message.getConversationType().getName().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName())
                || message.getConversationType().getName().equals(Conversation.ConversationType.PUBLIC_SERVICE.getName())) {
            if (message.getUserInfo() != null)
                name = message.getUserInfo().getName();
            else {
                Conversation.PublicServiceType publicServiceType = Conversation.PublicServiceType.setValue(message.getConversationType().getValue());
                PublicServiceProfile publicServiceProfile = RongUserInfoManager.getInstance().getPublicServiceProfile(publicServiceType, message.getTargetId());
                if (publicServiceProfile != null) {
                    name = publicServiceProfile.getName();
                }
            }
        } else {
            UserInfo userInfo = message.getUserInfo();
            if (userInfo == null)
                userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            if (userInfo != null)
                name = userInfo.getName();
        }

        ArraysDialogFragment
                .newInstance(
                        name,
                        new String[]{view.getContext().getResources()
                                .getString(R.string.rc_dialog_item_message_delete)})
                .setArraysDialogItemListener(
                        new ArraysDialogFragment.OnArraysDialogItemListener() {
                            @Override
                            public void OnArraysDialogItemClick(
                                    DialogInterface dialog, int which) {
                                if (which == 0)
                                    RongIM.getInstance().deleteMessages(
                                            new int[]{message.getMessageId()}, null);
                            }
                        }).show(((FragmentActivity) view.getContext()).getSupportFragmentManager());
    }

    public void bindContent(View view, int position, RichContentMessage content, UIMessage message) {
        ViewHolder holder = (ViewHolder) view.getTag();

        try {
            JSONObject dateJson = new JSONObject(content.getExtra());
            if (dateJson != null && !dateJson.isNull("extratype") && TextUtils.equals(dateJson.optString("extratype"), "invitedate")) {  // 约会邀请
                holder.layout.setVisibility(View.GONE);
                holder.dateLayout.setVisibility(View.VISIBLE);
                holder.cardLayout.setVisibility(View.GONE);

                holder.dateTitle.setText(content.getTitle());
                if (!TextUtils.isEmpty(content.getImgUrl())) {  // 自身网络图片
                    holder.dateImage.setResource(content.getImgUrl(), 0);
                    holder.dateImage.getLayoutParams().width = holder.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(55);
                } else {  // 系统图片
                    int dateType = dateJson.optInt("datetype_id");
                    holder.dateImage.setResource("", MyApplication.typeIconMap.get(dateType));
                    holder.dateImage.getLayoutParams().width = holder.dateImage.getLayoutParams().height = MyApplication.deviceInfo.dpToPx(35);
                }
                int userLevel = dateJson.optInt("star");
                holder.dateRatingBar.setRating(userLevel > 0 ? userLevel : 1);
                holder.dateEnd.setText(dateJson.optString("date_end"));
                holder.dateCondition.setText(dateJson.optString("extratext"));
                holder.dateLogo.setImageResource(view.getContext().getApplicationInfo().icon);  // 设置应用程序的图标为Logo

                if (message.getMessageDirection() == Message.MessageDirection.SEND) {  // 自己发出
                    holder.dateTips.setText("我的邀约");
                    holder.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    holder.dateTips.setText("TA的邀约");
                    holder.dateLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
                }

                return;
            } else if (dateJson != null && !dateJson.isNull("extratype") && TextUtils.equals(dateJson.optString("extratype"), "personal_card")) {  // 个人名片
                holder.layout.setVisibility(View.GONE);
                holder.dateLayout.setVisibility(View.GONE);
                holder.cardLayout.setVisibility(View.VISIBLE);

                holder.cardUserId.setText(content.getTitle());
                holder.cardContent.setText(content.getContent());
                if (!TextUtils.isEmpty(content.getImgUrl()))
                    holder.cardImage.setResource(content.getImgUrl(), 0);
                holder.cardTips.setText("个人名片");

                if (message.getMessageDirection() == Message.MessageDirection.SEND) {  // 自己发出
                    holder.cardLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    holder.cardLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
                }

                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.layout.setVisibility(View.VISIBLE);
        holder.dateLayout.setVisibility(View.GONE);
        holder.cardLayout.setVisibility(View.GONE);

        holder.cardTitle.setText(content.getTitle());
        holder.content.setText(content.getContent());
        if (content.getImgUrl() != null) {
            holder.image.setResource(content.getImgUrl(), 0);
        }

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rc_ic_bubble_no_left);
        }
    }

    public Spannable buildSummary(RichContentMessage content) {
        SpannableString spannableString = new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
        return spannableString;
    }
}
