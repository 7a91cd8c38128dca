package unnamed;

/**
 * Exception that bundles its message string as string resource int code.
 */
public class MessageException extends Exception {

   private static final long serialVersionUID = -2181355948381811577L;

   /**
    * Resource id of the message. No text is passed to super, so getMessage returns null.
    */
   private int msgId;

   public MessageException(int _msgId) {
      super();

      msgId = _msgId;
   }

   public int getMessageId() {
      return msgId;
   }

}
