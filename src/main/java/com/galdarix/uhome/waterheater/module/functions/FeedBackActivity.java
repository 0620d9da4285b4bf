/*
 * Shows the current user's feedback conversation as a chat list and lets them send new feedback
 * messages. On creation it reads the user's questions cached in the local ORMLite table and asks
 * the server for entries starting after that cached count. Any received questions are stored under
 * the user id. The whole set is then re-read, sorted and appended to the ChattingAdapter. Sending
 * posts the cleaned text to the server and, on success, appends it locally as an outgoing message.
 * The database helper is acquired lazily by getHelper, released in onDestroy, and also gates the
 * refresh after a download.
 */
package com.galdarix.uhome.waterheater.module.functions;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.waterheater.R;
import com.galdarix.uhome.waterheater.base.BaseActivity;
import com.galdarix.uhome.waterheater.base.WaterHeaterApplication;
import com.galdarix.uhome.waterheater.http.BaseHttpResult;
import com.galdarix.uhome.waterheater.http.BaseUser;
import com.galdarix.uhome.waterheater.http.OnHttpExcuteEndListener;
import com.galdarix.uhome.waterheater.module.functions.db.ServiceDataBaseHelper;
import com.galdarix.uhome.waterheater.module.functions.model.Question;
import com.galdarix.uhome.waterheater.module.functions.model.feedback.FeedBackHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.model.feedback.GetFeedBackHttpExecutor;
import com.galdarix.uhome.waterheater.module.functions.model.feedback.GetFeedBackHttpResult;
import com.galdarix.uhome.waterheater.utils.DateUtil;
import com.galdarix.uhome.waterheater.utils.ToastUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class FeedBackActivity extends BaseActivity {

    protected static final String TAG = "FeedBackActivity";
    private ListView chatHistoryLv;
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();
    private ChattingAdapter chatHistoryAdapter;
    private Button sendBtn;
    private EditText textEditor;
    /**
     * Null until getHelper first acquires it and null again after onDestroy releases it; the
     * download callback reads it to decide whether the screen is still alive.
     */
    private ServiceDataBaseHelper mBaseHelper;
    /**
     * Set in onCreate and then used from the HTTP callbacks, both to write the downloaded
     * questions and to re-read them.
     */
    private Dao<Question, Integer> mDao;
    private TextView mTitle;
    private View mTitleBar;
    private ImageView image_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);

        mTitleBar = findViewById( R.id.layout_feedback_title_bar );

        image_back = (ImageView)mTitleBar.findViewById(R.id.leftIconBtn);

        image_back.setImageResource( R.drawable.ic_arrow_left_white );

        mTitle = (TextView)mTitleBar.findViewById(R.id.title);

        mTitle.setText( R.string.feedback );

        image_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FeedBackActivity.this.onBackPressed();

            }
        });

        chatHistoryLv = (ListView) findViewById(R.id.chat_list);
        setAdapterForThis();
        sendBtn = (Button) findViewById(R.id.send_button);
        textEditor = (EditText) findViewById(R.id.feedback_contact);
        sendBtn.setOnClickListener(sendClickListener);
        // The dialog stays up until one of the download callbacks dismisses it, either on error or
        // failure, or after the refreshed list has been appended.
        showProgressDialog( getResources().getString(R.string.query_views));
        List<Question> qs = null;
        try {
            mDao = getHelper().getQuestionDao();
            BaseUser baseUser = WaterHeaterApplication.getApplication()
                    .getBaseUser();
            // Without a logged-in user id nothing cached is read, so qs is empty and the request
            // below starts from zero.
            if (baseUser != null && baseUser.getUserId() != null) {
                qs = mDao.queryForEq("userid", baseUser.getUserId());
            } else {
                qs = new ArrayList<Question>();
            }
        } catch (SQLException e) {

            e.printStackTrace();
            qs = new ArrayList<Question>();
        }

        String max = "0";
        // If the DAO lookup threw SQLException, qs is an empty list here.
        for (Question question : qs) {
            if (max.compareTo(question.getQueId()) < 0)
                max = question.getQueId();
        }
        // The number of cached rows is the paging offset for the server request.
        int cachedCount = qs.size();
        Log.d(TAG, String.valueOf(cachedCount));

        final GetFeedBackHttpExecutor backHttpExecutor = new GetFeedBackHttpExecutor();
        // The request window starts at the cached count and spans 1000 more. With 25 cached
        // questions, begin is "25" and end is "1025".
        backHttpExecutor.setBegin(String.valueOf(cachedCount));
        backHttpExecutor.setEnd(String.valueOf(cachedCount + 1000));
        backHttpExecutor.execute(new OnHttpExcuteEndListener() {

            @Override
            public void onHttpErr(int errCode) {

                // The listener callbacks may arrive off the UI thread, so every view or dialog
                // change is posted with runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });

            }

            @Override
            public void onExcuteSuccess(BaseHttpResult result) {
                if (result != null) {
                    final GetFeedBackHttpResult backHttpResult = (GetFeedBackHttpResult) result;
                    // Questions are written only when the server returned some; an empty result
                    // goes straight to the re-query.
                    if (backHttpResult.getQuestions().size() > 0) {

                        try {
                            // All createOrUpdate calls run inside one callBatchTasks call.
                            // createOrUpdate updates a row whose id already exists instead of
                            // adding another, so questions that are downloaded again do not
                            // duplicate.
                            mDao.callBatchTasks(new Callable<Void>() {
                                public Void call() throws Exception {
                                    // Store every received question under the current user
                                    for (Question question : backHttpResult
                                            .getQuestions()) {

                                        // The user id is stamped on each row so that the later
                                        // query on the userid column finds it.
                                        question.setUserid(WaterHeaterApplication
                                                .getApplication()
                                                .getBaseUser().getUserId());
                                        mDao.createOrUpdate(question);
                                    }

                                    return null;
                                }
                            });
                        } catch (Exception e) {
                        	e.printStackTrace();
                        }
                    }

                    try {
                        if (result != null) {
                            // onDestroy clears mBaseHelper, so a response that arrives after the
                            // activity is destroyed skips the query and the UI update.
                            if (mBaseHelper != null) {
                                List<Question> questions = mDao
                                        .queryForEq(
                                                "userid",
                                                WaterHeaterApplication
                                                        .getApplication()
                                                        .getBaseUser().getUserId());
                                // Sorting uses Question's own natural ordering, so the chat shows
                                // rows in that order rather than in database order.
                                Collections.sort(questions);
                                final ArrayList<ChatMessage> arrayList = convertQuestionToChatMessage((ArrayList<Question>) questions);
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissProgressDialog();
                                        // The converted messages are added to the adapter's
                                        // existing contents, not swapped in for them.
                                        chatHistoryAdapter
                                        .appendMessages(arrayList);
                                    }
                                });

                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onExcuteFailed(int errCode, String errInfo) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

        });

    }

    private void setAdapterForThis() {
        chatHistoryAdapter = new ChattingAdapter(this);
        chatHistoryLv.setAdapter(chatHistoryAdapter);
    }

    /**
     * Maps each question to a ChatMessage. Type "1" gives direction 1, while "0" or any other
     * value keeps direction 0. The create time is formatted with DateUtil.formatDateEx. A null
     * list yields an empty list.
     */
    private ArrayList<ChatMessage> convertQuestionToChatMessage(
            ArrayList<Question> questions) {
        ArrayList<ChatMessage> arrayList = new ArrayList<ChatMessage>();
        if (questions != null) {
            for (Question question : questions) {
                int direction = 0;
                if (question.getQueType().equals("0")) {
                    direction = 0;
                }
                if (question.getQueType().equals("1")) {
                    direction = 1;
                }
                ChatMessage chatMessage = new ChatMessage(direction,
                        question.getDescription(), DateUtil.formatDateEx( question.getCreateTime()));
                arrayList.add(chatMessage);
            }
        }
        return arrayList;
    }

    /**
     * Handles the send button. It rejects text that is blank after cleaning, otherwise sends the
     * cleaned text, and always empties the editor afterwards.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == sendBtn.getId()) {
                String text = textEditor.getText().toString();

                // Cleaning trims the ends, then removes every \r, \t, \n and \f anywhere in the
                // text. For example, "  hi\n there " becomes "hi there", while "\n\t" becomes ""
                // and shows the empty-content toast.
                if (text == null
                        || text.trim().replaceAll("\r", "").replaceAll("\t", "")
                                .replaceAll("\n", "").replaceAll("\f", "").isEmpty()) {
                    // 如果内容为空的情况下提示用户内容不能为空
                    ToastUtil.showToast( FeedBackActivity.this ,getResources().getString(
                            R.string.content_of_message_is_empty));
                } else {
                    // 如果内容不为空的情况下发送该条反馈内容
                    sendMessage(text.trim().replaceAll("\r", "")
                            .replaceAll("\t", "").replaceAll("\n", "")
                            .replaceAll("\f", ""));
                }
                // The editor is cleared in both branches, so rejected input is discarded as well.
                textEditor.setText("");
            }

        }

        // Posts the text through FeedBackHttpExecutor. Only a successful response shows the
        // message, as outgoing direction 1 stamped with the current time. The message is added to
        // the adapter only and is not written to the local table. Both the error path and the
        // failure path show the same comments_fail toast.
        private void sendMessage(final String sendStr) {
            FeedBackHttpExecutor backHttpExecutor = new FeedBackHttpExecutor(
                    sendStr);
            backHttpExecutor.execute(new OnHttpExcuteEndListener() {

                @Override
                public void onHttpErr( int errCode ) {
                	runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        	ToastUtil.showToast(FeedBackActivity.this,getResources().getString(R.string.comments_fail));
                        }
                    });

                }
                @Override
                public void onExcuteSuccess(BaseHttpResult result) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            ArrayList<ChatMessage> arrayList  = new ArrayList<ChatMessage>();
                            arrayList.add(new ChatMessage(1,
                                              sendStr, DateUtil.formatDateEx( new Date() )));
                            chatHistoryAdapter
                            .appendMessages(arrayList);
                        }
                    });


                }

                @Override
                public void onExcuteFailed(int errCode, String errInfo) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.showToast( FeedBackActivity.this ,getResources().getString(
                                    R.string.comments_fail));
                        }
                    });
                }

            });

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing only when a helper was acquired keeps releaseHelper calls paired one-to-one
        // with the getHelper acquisition.
        if (mBaseHelper != null) {
            OpenHelperManager.releaseHelper();
            mBaseHelper = null;
        }
    }

    /**
     * Obtains the shared helper from OpenHelperManager on first use and returns that same instance
     * afterwards. It must be paired with the release in onDestroy.
     */
    private ServiceDataBaseHelper getHelper() {
        if (mBaseHelper == null) {
            mBaseHelper = OpenHelperManager.getHelper(this,
                    ServiceDataBaseHelper.class);
        }
        return mBaseHelper;
    }

}
