/*
 * Holds the display settings of one message: identity strings, start and end times, text,
 * position, font and background size and colours, scroll speed, duration, bold flag and screen.
 * Text and both times live in StringBuilders. Their setters replace the contents, and their
 * getters return new Strings. The constructor runs reset, so a new object starts from fixed
 * defaults. copyFrom and equals cover the same fields, except that equals leaves out the typeface.
 */
package unnamed;

import android.graphics.Typeface;

import java.io.Serializable;

public class MessageProperty implements Serializable {
	private String messageType;
	private String messageId;
	private String messageName;
	/**
	 * These three buffers are created once and never reassigned. setStartTime, setEndTime and
	 * setText clear and refill them, so each object keeps the same builder for its whole life.
	 */
	private StringBuilder startTime = new StringBuilder();
	private StringBuilder endTime = new StringBuilder();
	private int position;
	private int lineSpacing;
	private int rollSpeed;
	private Typeface typeface;
	private int fontColor;
	private int fontBgColor;
	private int fontSize;
	private int bgSize;
	private long durTime;
	private int bold;
	private StringBuilder text = new StringBuilder();
	private int screen;
	/**
	 * Runs reset so fields hold the defaults rather than Java's nulls; the String fields start as
	 * empty strings.
	 */
	public MessageProperty() {
		super();
		reset();
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getMessageName() {
		return messageName;
	}
	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	public int getRollSpeed() {
		return rollSpeed;
	}
	public void setRollSpeed(int rollSpeed) {
		this.rollSpeed = rollSpeed;
	}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	public int getFontColor() {
		return fontColor;
	}
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	public int getFontBgColor() {
		return fontBgColor;
	}
	public void setFontBgColor(int fontBgColor) {
		this.fontBgColor = fontBgColor;
	}
	public int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	public int getBgSize() {
		return bgSize;
	}
	public void setBgSize(int bgSize) {
		this.bgSize = bgSize;
	}
	public long getDurTime() {
		return durTime;
	}
	public void setDurTime(long durTime) {
		this.durTime = durTime;
	}
	public int getBold() {
		return bold;
	}
	public void setBold(int bold) {
		this.bold = bold;
	}
	public String getText() {
		return text.toString();
	}
	public void setText(String text) {
		// Deleting the whole range before appending replaces the old text in place rather than
		// adding to it, so the builder object itself is never swapped.
		this.text.delete(0, this.text.length());
		this.text.append(text);
	}
	public String getStartTime() {
		return startTime.toString();
	}
	public void setStartTime(String startTime) {
		this.startTime.delete(0, this.startTime.length());
		this.startTime.append(startTime);
	}
	public String getEndTime() {
		return endTime.toString();
	}
	public void setEndTime(String endTime) {
		this.endTime.delete(0, this.endTime.length());
		this.endTime.append(endTime);
	}
	
	public int getScreen() {
		return screen;
	}
	public void setScreen(int screen) {
		this.screen = screen;
	}
	/**
	 * Screen defaults to 1 while every other number is 0, strings are empty and the typeface is
	 * null; the constructor relies on this for its starting state.
	 */
	public void reset() {
		setMessageType("");
		setMessageId("");
		setMessageName("");
		setPosition(0);
		setLineSpacing(0);
		setTypeface(null);
		setFontColor(0);
		setFontBgColor(0);
		setFontSize(0);
		setBgSize(0);
		setDurTime(0);
		setBold(0);
		setRollSpeed(0);
		setText("");
		setStartTime("");
		setEndTime("");
		setScreen(1);
	}
	
	/**
	 * Reads pr's fields directly and goes through this object's setters. Text and times are
	 * therefore copied as characters into this object's own builders, while the Typeface reference
	 * is shared by both objects. pr must not be null.
	 */
	public void copyFrom(MessageProperty pr) {
		setMessageType(pr.messageType);
		setMessageId(pr.messageId);
		setMessageName(pr.messageName);
		setPosition(pr.position);
		setLineSpacing(pr.lineSpacing);
		setTypeface(pr.typeface);
		setFontColor(pr.fontColor);
		setFontBgColor(pr.fontBgColor);
		setFontSize(pr.fontSize);
		setBgSize(pr.bgSize);
		setDurTime(pr.durTime);
		setBold(pr.bold);
		setText(pr.text.toString());
		setStartTime(pr.startTime.toString());
		setEndTime(pr.endTime.toString());
		setRollSpeed(pr.rollSpeed);
		setScreen(pr.screen);
	}
	
	/**
	 * Compares field by field and stops at the first difference, and a null argument gives false.
	 * Builder-held values are compared by their String contents, so two objects whose separate
	 * builders hold the same text count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null){
			return false;
		}
		
		if(!messageType.equals( ((MessageProperty)o).messageType) )
			return false;
		
		if(!messageId.equals( ((MessageProperty)o).messageId) )
			return false;
		
		if(!messageName.equals( ((MessageProperty)o).messageName) )
			return false;
		
		if(!endTime.toString().equals( ((MessageProperty)o).endTime.toString()) )
			return false;
		
		if(!startTime.toString().equals( ((MessageProperty)o).startTime.toString()) )
			return false;
		
		if(position != ((MessageProperty)o).position )
			return false;
		
		if(lineSpacing != ((MessageProperty)o).lineSpacing )
			return false;
		
		if(rollSpeed != ((MessageProperty)o).rollSpeed )
			return false;
		
		if(fontColor != ((MessageProperty)o).fontColor )
			return false;
		
		if(fontBgColor != ((MessageProperty)o).fontBgColor )
			return false;
		
		if(fontSize != ((MessageProperty)o).fontSize )
			return false;
		
		if(bgSize != ((MessageProperty)o).bgSize )
			return false;
		
		if(durTime != ((MessageProperty)o).durTime )
			return false;
		
		if(bold != ((MessageProperty)o).bold )
			return false;
		
		if(!text.toString().equals( ((MessageProperty)o).text.toString()) )
			return false;
		
		if(screen != ((MessageProperty)o).screen )
			return false;
		return true;
	}
}
