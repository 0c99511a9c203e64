/*
 * Splits the entries of a TopicListCommand into topic and tag groups by prefix, sends names to
 * PushClient, reports a result code and queues background sync tasks. Entries from getTopics and
 * from getTags are sorted separately, so each group holds one list from each source. The topic
 * group is handled before the tag group, and each group runs only when at least one of its two
 * lists is non-empty.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.TopicListCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic同步任务
 */
final class TopicSyncTask extends BaseActionHandler {

    public TopicSyncTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        TopicListCommand topicListCommand = (TopicListCommand) pushCommand;
        List<String> topics = topicListCommand.getTopics();
        List<String> tags = topicListCommand.getTags();
        // topics2 and tags2 collect entries from getTopics, topics3 and tags3 entries from
        // getTags, each with its prefix removed.
        List<String> topics2 = new ArrayList<String>();
        List<String> tags2 = new ArrayList<String>();
        List<String> topics3 = new ArrayList<String>();
        List<String> tags3 = new ArrayList<String>();
        int code = topicListCommand.getCode();
        String id = topicListCommand.getTag();
        String topicch = StringDecoder._se_v1("").intern();
        String tagch = StringDecoder._se_v1("").intern();
        if (topics != null) {
            for (String str2 : topics) {
                // The tag prefix is checked first, so an entry starting with both prefixes counts
                // as a tag, and entries with neither prefix are dropped. replace removes every
                // occurrence of the prefix, not only the leading one.
                if (str2.startsWith(tagch)) {
                    tags2.add(str2.replace(tagch, ""));
                } else if (str2.startsWith(topicch)) {
                    topics2.add(str2.replace(topicch, ""));
                }
            }
        }
        if (tags != null) {
            for (String str3 : tags) {
                if (str3.startsWith(tagch)) {
                    tags3.add(str3.replace(tagch, ""));
                } else if (str3.startsWith(topicch)) {
                    topics3.add(str3.replace(topicch, ""));
                }
            }
        }
        // Only names taken from getTopics are stored through addAliases; those taken from getTags
        // go only to the sync task.
        if (topics2.size() > 0 || topics3.size() > 0) {
            if (topics2.size() > 0) {
                PushClient.getInstance().addAliases(topics2);
            }
            List<String> copyList = topics2;
            String command = topicListCommand.getTag();
            String commandId = id;
            List<String> topicList = topics3;
            // The reported code becomes 10000 whenever getTags yielded any topic entry, otherwise
            // it is the command's own code. For example, code 0 with one such entry reports 10000,
            // while AliasSyncTask still receives 0.
            int commandCode = topics3.size() > 0 ? 10000 : code;
            PushClient.getInstance().reportResult(command, commandCode);
            TaskExecutor.execute(new AliasSyncTask(this, code, copyList, topicList, commandId));
        }
        if (tags2.size() > 0 || tags3.size() > 0) {
            if (tags2.size() > 0) {
                PushClient.getInstance().updateTags(tags2);
            }
            List<String> l2 = tags2;
            List<String> l3 = tags3;
            // The tag group always reports the command's own code, and TagSyncTask gets both tag
            // lists plus the command tag as its id.
            PushClient.getInstance().reportResult(topicListCommand.getTag(), code);
            TaskExecutor.execute(new TagSyncTask(this, code, l2, l3, id));
        }
    }
}
