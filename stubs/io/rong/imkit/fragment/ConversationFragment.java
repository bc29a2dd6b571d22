/* Stand-in for the customised RongCloud IMKit (not served): the conversation screen the app's conversation fragment
 * extends. It takes the conversation from its activity's intent (rong://<package>/conversation/<type>?targetId=<id>),
 * shows the conversation's messages that RongIMClient keeps (custom contents through their registered templates,
 * portraits from RongIM's user info, a tap on one goes to the conversation click listener, a tap on a voice message
 * plays it), sends the typed text (send button) and HQ voice recorded while the talk button is held, and clears the
 * conversation's unread count while shown. Its name card posts CardOnclickEvent when tapped. It registers itself on
 * the io.rong EventBus: new messages (Message) and names (UserInfo) refresh it, and the subclass's own onEvent*
 * methods are delivered there too. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltebex.sns.R;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.event.CardOnclickEvent;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.HQVoiceMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    protected String mTargetId;
    protected RongExtension mRongExtension;
    protected View ll_card;
    protected ImageView iv_head;
    protected TextView tvAge;
    protected TextView tvName;
    protected TextView tvAddress;
    protected TextView tvDesc;
    protected View iv_pay_user;

    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private final MessageAdapter adapter = new MessageAdapter();
    private RecyclerView list;
    private EditText editText;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;
    private MediaPlayer player;

    private final IRongCallback.ISendMediaMessageCallback sendCallback = new IRongCallback.ISendMediaMessageCallback() {
        @Override
        public void onAttached(Message message) {
            refresh();
        }

        @Override
        public void onSuccess(Message message) {
        }

        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            toast("发送失败：" + errorCode.getMessage());
        }

        @Override
        public void onProgress(Message message, int progress) {
        }

        @Override
        public void onCanceled(Message message) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = requireActivity().getIntent().getData();
        if (uri != null) {
            mTargetId = uri.getQueryParameter("targetId");
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRongExtension = view.findViewById(R.id.rc_extension);
        ll_card = view.findViewById(R.id.ll_card);
        iv_head = view.findViewById(R.id.iv_head);
        tvAge = view.findViewById(R.id.tvAge);
        tvName = view.findViewById(R.id.tvName);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvDesc = view.findViewById(R.id.tvDesc);
        iv_pay_user = view.findViewById(R.id.iv_pay_user);
        ll_card.setOnClickListener(v -> EventBus.getDefault().post(new CardOnclickEvent()));

        list = view.findViewById(R.id.rc_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        editText = view.findViewById(R.id.rc_edit_text);
        View audioInput = view.findViewById(R.id.rc_audio_input_toggle);
        view.findViewById(R.id.rc_send_toggle).setOnClickListener(v -> onSendToggleClick(v, editText.getText().toString()));
        view.findViewById(R.id.rc_voice_toggle).setOnClickListener(v -> {
            boolean toVoice = audioInput.getVisibility() != View.VISIBLE;
            audioInput.setVisibility(toVoice ? View.VISIBLE : View.GONE);
            editText.setVisibility(toVoice ? View.GONE : View.VISIBLE);
        });
        audioInput.setOnTouchListener((v, event) -> {
            onVoiceInputToggleTouch(v, event);
            return true;
        });
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, mTargetId);
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopRecording(false);
        if (player != null) {
            player.release();
        }
    }

    public View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /** Sends the typed text and empties the field. */
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        editText.setText("");
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, conversationType, TextMessage.obtain(text)), null, null, sendCallback);
    }

    /** Held: records; let go: sends the recording as an HQ voice message (a second at least); cancelled: drops it. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            stopRecording(true);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            stopRecording(false);
        }
    }

    /** The stand-in has no emoticon board; a subclass may add to the toggle. */
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onEventMainThread(Message message) {
        if (mTargetId != null && mTargetId.equals(message.getTargetId())) {
            if (isResumed()) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, mTargetId);
            }
            refresh();
        }
    }

    public void onEventMainThread(UserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    private void refresh() {
        if (list == null) {
            return;
        }
        adapter.messages = RongIMClient.getInstance().getHistoryMessages(conversationType, mTargetId);
        adapter.notifyDataSetChanged();
        list.scrollToPosition(adapter.messages.size() - 1);
    }

    private void startRecording() {
        try {
            voiceFile = File.createTempFile("voice", ".aac", requireContext().getCacheDir());
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voiceFile.getPath());
            recorder.prepare();
            recorder.start();
            voiceStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            recorder = null;
            toast("无法录音");
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - voiceStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (!send || seconds < 1) {
            voiceFile.delete();
            if (send) {
                toast("录音时间太短");
            }
            return;
        }
        Message message = Message.obtain(mTargetId, conversationType, HQVoiceMessage.obtain(Uri.fromFile(voiceFile), seconds));
        RongIMClient.getInstance().sendMediaMessage(message, null, null, sendCallback);
    }

    private void play(Uri uri) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(requireContext(), uri);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            toast("无法播放");
        }
    }

    private void toast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    private static void showPortrait(ImageView view, UserInfo info) {
        if (info != null && info.getPortraitUri() != null) {
            Glide.with(view).load(info.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(view);
        } else {
            view.setImageResource(R.drawable.rc_default_portrait);
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final ImageView left;
        final ImageView right;
        final View content;

        Holder(View row, View content) {
            super(row);
            left = row.findViewById(R.id.rc_left_portrait);
            right = row.findViewById(R.id.rc_right_portrait);
            this.content = content;
        }
    }

    /** One row a message: the sender's portrait beside its content (mine on the right), or centred content. */
    private final class MessageAdapter extends RecyclerView.Adapter<Holder> {
        List<Message> messages = new ArrayList<>();
        /** content class per view type */
        private final List<Class<?>> types = new ArrayList<>();

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            Class<?> type = messages.get(position).getContent().getClass();
            if (!types.contains(type)) {
                types.add(type);
            }
            return types.indexOf(type);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View row = LayoutInflater.from(context).inflate(R.layout.rc_item_message, parent, false);
            FrameLayout frame = row.findViewById(R.id.rc_content);
            IContainerItemProvider.MessageProvider<?> provider = RongIM.getMessageTemplate(types.get(viewType));
            View content;
            if (provider != null) {
                content = provider.newView(context, frame);
            } else if (types.get(viewType) == ImageMessage.class) {
                int size = (int) (120 * context.getResources().getDisplayMetrics().density);
                content = new ImageView(context);
                content.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            } else {
                TextView text = new TextView(context);
                text.setBackgroundColor(0xFFFFFFFF);
                text.setTextColor(0xFF222222);
                text.setPadding(20, 14, 20, 14);
                content = text;
            }
            frame.addView(content);
            return new Holder(row, content);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Message message = messages.get(position);
            MessageContent content = message.getContent();
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(content.getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean centred = tag != null && tag.centerInHorizontal();
            boolean portrait = !centred && (tag == null || tag.showPortrait());
            boolean mine = message.getSenderUserId() != null && message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
            ((LinearLayout) holder.itemView).setGravity(centred ? Gravity.CENTER_HORIZONTAL : mine ? Gravity.END : Gravity.START);
            holder.left.setVisibility(portrait && !mine ? View.VISIBLE : View.GONE);
            holder.right.setVisibility(portrait && mine ? View.VISIBLE : View.GONE);
            UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            showPortrait(mine ? holder.right : holder.left, sender);
            holder.left.setOnClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if (listener != null) {
                    listener.onUserPortraitClick(v.getContext(), conversationType,
                            sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null), mTargetId);
                }
            });
            if (provider != null) {
                provider.bindView(holder.content, position, content, message);
            } else if (content instanceof TextMessage) {
                ((TextView) holder.content).setText(((TextMessage) content).getContent());
            } else if (content instanceof HQVoiceMessage) {
                ((TextView) holder.content).setText("[语音] " + ((HQVoiceMessage) content).getDuration() + "″");
            } else if (content instanceof ImageMessage) {
                Glide.with(holder.content).load(((ImageMessage) content).getMediaUri()).into((ImageView) holder.content);
            } else {
                ((TextView) holder.content).setText(message.getObjectName());
            }
            holder.content.setOnClickListener(v -> {
                RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
                if ((listener == null || !listener.onMessageClick(v.getContext(), v, message)) && content instanceof HQVoiceMessage) {
                    play(((HQVoiceMessage) content).getMediaUri());
                }
            });
        }
    }
}
