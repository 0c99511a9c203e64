/*
 * Splits the topics and tags lists of a TopicListCommand into aliases and tags using two decoded
 * prefixes, then updates the client and reports results. Entries from the topics list are applied
 * to PushClient right away through addAliases and updateTags. Both lists are then handed, with the
 * command's code and tag, to an AliasSyncTask or TagSyncTask run on TaskExecutor. The two static
 * getters both return the handler's context.
 */
package com.vivo.push.command2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.TopicListCommand;

import java.util.ArrayList;
import java.util.List;

final class TagSyncHandler extends BaseActionHandler {
    public TagSyncHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    public static Context getContext(TagSyncHandler tagSyncHandler) {
        return tagSyncHandler.context;
    }

    public static Context getHostContext(TagSyncHandler tagSyncHandler) {
        return tagSyncHandler.context;
    }

    @Override
    public final void handle(PushCommand pushCommand) {
        TopicListCommand topicListCommand = (TopicListCommand) pushCommand;
        List<String> topics = topicListCommand.getTopics();
        List<String> tags = topicListCommand.getTags();
        List<String> aliasesFromTopics = new ArrayList<>();
        List<String> tagsFromTopics = new ArrayList<>();
        List<String> aliasesFromTags = new ArrayList<>();
        List<String> tagsFromTags = new ArrayList<>();
        int code = topicListCommand.getCode();
        String tag = topicListCommand.getTag();
        String aliasPrefix = StringDecoder._se_v1("").intern();
        String tagPrefix = StringDecoder._se_v1("").intern();
        // A null list is skipped, so a command with neither list produces empty results, no client
        // updates and no reports.
        if (topics != null) {
            for (String topic : topics) {
                // The tag prefix is tested first, so an entry matching both prefixes counts as a
                // tag, and entries matching neither are dropped. replace strips every occurrence
                // of the prefix, not only the leading one.
                if (topic.startsWith(tagPrefix)) {
                    tagsFromTopics.add(topic.replace(tagPrefix, ""));
                } else if (topic.startsWith(aliasPrefix)) {
                    aliasesFromTopics.add(topic.replace(aliasPrefix, ""));
                }
            }
        }
        if (tags != null) {
            for (String tagEntry : tags) {
                if (tagEntry.startsWith(tagPrefix)) {
                    tagsFromTags.add(tagEntry.replace(tagPrefix, ""));
                } else if (tagEntry.startsWith(aliasPrefix)) {
                    aliasesFromTags.add(tagEntry.replace(aliasPrefix, ""));
                }
            }
        }
        if (aliasesFromTopics.size() > 0 || aliasesFromTags.size() > 0) {
            if (aliasesFromTopics.size() > 0) {
                PushClient.getInstance().addAliases(aliasesFromTopics);
            }
            // If any alias came from the tags list, 10000 is reported instead of the command's
            // code; for example, code 0 with one tags-list alias reports 10000.
            PushClient.getInstance().reportResult(topicListCommand.getTag(), aliasesFromTags.size() > 0 ? 10000 : code);
            TaskExecutor.execute(new AliasSyncTask(this, code, aliasesFromTopics, aliasesFromTags, tag));
        }
        if (tagsFromTopics.size() > 0 || tagsFromTags.size() > 0) {
            if (tagsFromTopics.size() > 0) {
                PushClient.getInstance().updateTags(tagsFromTopics);
            }
            // Unlike the alias branch, this always reports the command's code, so when both
            // branches run the same tag is reported twice, possibly with different codes.
            PushClient.getInstance().reportResult(topicListCommand.getTag(), code);
            TaskExecutor.execute(new TagSyncTask(this, code, tagsFromTopics, tagsFromTags, tag));
        }
    }
}
