/*
 * Renders social network posts as RecyclerView rows: an avatar, name, short date, message text
 * with clickable web links, and optionally a link line and a picture depending on the post type.
 * Taps on links in the message or on the link line open WebViewActivity with the URL in the
 * "WebViewActivity_URL" extra. The Context used for image loading and for starting activities
 * comes from the parent in onCreateViewHolder, which RecyclerView runs before any row is bound.
 * Because holders are reused across posts, each bind first hides the optional views and then shows
 * only those the post has content for.
 */
package jp.or.zensavik.komeiofficial.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.or.zensavik.komeiofficial.R;
import jp.or.zensavik.komeiofficial.activities.WebViewActivity;
import jp.or.zensavik.komeiofficial.models.PostSns;
import jp.or.zensavik.komeiofficial.utils.CircleTransform;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class SnsPostsAdapter extends RecyclerView.Adapter<SnsPostsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's changes to this list show up once the adapter
     * is notified.
     */
    private ArrayList<PostSns> mPostSnsList;
    private Context mContext;

    public SnsPostsAdapter(ArrayList<PostSns> postSnsList) {
        this.mPostSnsList = postSnsList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar, image;
        TextView name, date, message, link;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView)view.findViewById(R.id.sns_tv_avatar);
            name = (TextView)view.findViewById(R.id.sns_tv_name);
            date = (TextView)view.findViewById(R.id.sns_tv_created_date);
            message = (TextView)view.findViewById(R.id.sns_tv_message);
            link = (TextView)view.findViewById(R.id.sns_tv_link);
            image = (ImageView) view.findViewById(R.id.sns_tv_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored on every create, and all rows share the parent's context for Picasso and for
        // starting activities.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_sns_post, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PostSns post = mPostSnsList.get(position);
        // Reset first so that views shown for a previously bound post do not carry over to this
        // one.
        holder.message.setVisibility(View.GONE);
        holder.link.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);

        // Skipping both the network and the memory cache means the avatar is fetched again on
        // every bind; CircleTransform is applied before it is displayed.
        Picasso.with(mContext)
                .load(post.getAvatarUrl())
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .transform(new CircleTransform())
                .into(holder.avatar);

        holder.name.setText(post.getName());

        // The pattern gives a zero-padded two-digit month and day with the pattern's literal
        // characters after each. A missing created time clears the field so a recycled row does
        // not keep the old date.
        DateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        if (post.getCreatedTime() != null) {
            holder.date.setText(dateFormat.format(post.getCreatedTime()));
        } else {
            holder.date.setText("");
        }
        if (!post.getMessage().trim().equals("")) {
            String text = post.getMessage().replaceAll("https?://t.co\\S+\\s?", "").trim();
            holder.message.setText(text);

            // A message that held only such a link is empty after removal, so its view stays
            // hidden even though the text was set.
            if (!text.equals("")) {
                holder.message.setVisibility(View.VISIBLE);
            }
        }
        // Runs on every bind, even when the message is hidden, turning web URLs in the message
        // into links. Returning true marks the click as handled here, so each link opens in
        // WebViewActivity.
        BetterLinkMovementMethod.linkify(Linkify.WEB_URLS, holder.message).setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
            @Override
            public boolean onClick(TextView textView, String url) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("WebViewActivity_URL", url);
                mContext.startActivity(intent);
                return true;
            }
        });

        // The post type decides which optional views appear; any other type shows only the avatar,
        // name, date and message.
        switch (post.getType()) {
            case "photo":
                // The checks compare with the empty string only, so an empty URL leaves the image
                // hidden, while a URL made only of spaces is still loaded.
                if (!post.getFullPicture().equals("")) {
                    Picasso.with(mContext)
                            .load(post.getFullPicture())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                }
                break;
            case "link":
                if (!post.getLink().equals("")) {
                    holder.link.setText(post.getLink());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getLink());
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case "link-photo":
                // A link-photo post can show both the link line and the picture, each only when
                // its value is non-empty.
                if (!post.getLink().equals("")) {
                    holder.link.setText(post.getLink());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getLink());
                            mContext.startActivity(intent);
                        }
                    });
                }
                if (!post.getFullPicture().equals("")) {
                    Picasso.with(mContext)
                            .load(post.getFullPicture())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(holder.image);
                    holder.image.setVisibility(View.VISIBLE);
                }
                break;
            case "video":
                // For a video post the source is preferred, and the link is used only when the
                // source is empty.
                if (!post.getSource().equals("")) {
                    holder.link.setText(post.getSource());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getSource());
                            mContext.startActivity(intent);
                        }
                    });
                } else if (!post.getLink().equals("")) {
                    holder.link.setText(post.getLink());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getLink());
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
            case "link-video":
                // The link is set first and then overwritten when the source is non-empty, so with
                // both present the line shows the source and a tap opens the source.
                if (!post.getLink().equals("")) {
                    holder.link.setText(post.getLink());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getLink());
                            mContext.startActivity(intent);
                        }
                    });
                }
                if (!post.getSource().equals("")) {
                    holder.link.setText(post.getSource());
                    holder.link.setVisibility(View.VISIBLE);
                    holder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WebViewActivity_URL", post.getSource());
                            mContext.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so additions by the caller show up only after the
        // adapter is notified.
        return mPostSnsList.size();
    }
}
