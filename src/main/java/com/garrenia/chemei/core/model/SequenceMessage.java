/*
 * Sorts the messages of a list by the first CMMessage in each one's conversation, using the inner
 * comparator over an array made from the list.
 */
package com.garrenia.chemei.core.model;

import com.garrenia.cmchat.CMConversation;
import com.garrenia.cmchat.CMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SequenceMessage {
    public ArrayList<Message> messages;

    /**
     * Ranks a conversation with no messages ahead of one that has messages and ties two empty
     * ones; otherwise it orders by the time of each conversation's first CMMessage, later time
     * first. Both arguments must be Message objects.
     */
    class MyComparator implements Comparator
    {
        @Override
        public int compare(Object o1, Object o2) {
            Message message1  = (Message) o1;
            Message message2 = (Message) o2;

            CMConversation temp1 = message1.getConversation();
            CMConversation temp2 = message2.getConversation();

            int result = temp2.getMessages().size()>0 ? -1 : 0;
            if(temp1.getMessages().size()>0)
            {
                 if(temp2.getMessages().size()>0)
                 {
                     CMMessage messageTemp1 = temp1.getMessages().get(0);
                     CMMessage messageTemp2 = temp2.getMessages().get(0);

                     // Example: if o1's first time is after o2's, this block is skipped and -1 is
                     // kept, so o1 sorts first; an earlier time gives 1 and an equal time gives 0.
                     if(!messageTemp1.getTime().after(messageTemp2.getTime()))
                     {
                         result = messageTemp1.getTime().before(messageTemp2.getTime()) ? 1 : 0;
                     }
                 }
                 else
                 {
                     result = 1;
                 }
            }
            return result;
        }
    }

    public ArrayList<Message> GetSequenceMessage(ArrayList<Message> messages)
    {
        Object[] msgs = messages.toArray();
        Arrays.sort(msgs, new MyComparator());
        return null;
    }
}
