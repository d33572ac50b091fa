/*
 * Turns chat text into rich text and supports the chat input box. Bracketed emotion names matched
 * by EMOTION_REG_EX are looked up in lazily built static tables and replaced by scaled ImageSpans,
 * and {GM}/{VIP} markers in nicknames become icons. getExpressionString drives dealExpression,
 * which tries getMagicEmotionByName before getEmotionByName for each match. delEditText reuses
 * getExpressionString to find out whether the caret sits right after a rendered emotion, so it can
 * delete that emotion whole, and addEditText builds on delEditText. The emotion tables, phrase
 * list and voice animation frames are static fields filled on first use and shared by every later
 * caller, and the editing helpers report the new caret position through the context, which must be
 * an AbstractGameActivity.
 */
package sdk.com.android.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.com.android.AbstractGameActivity;
import sdk.com.android.R;
import sdk.com.android.chat.model.ChatEmotion;
import sdk.com.android.chat.model.ChatMagicEmotion;
import sdk.com.android.util.BitmapUtils;
import sdk.com.android.util.PhoneInfoUtils;

public class ChatEmotionUtils {
	/**
	 * Nickname marker replaced by the GM icon in getRedefineNickName; its length of 4 sets where
	 * the icon span ends.
	 */
	public static final String REPLACE_CHAR_GM="{GM}";
	public static final String REPLACE_CHAR_VIP="{VIP}";
	/**
	 * Matches one or more '[' characters, then one to six characters in the CJK range, then ']'. A
	 * key such as "[[冷汗]" matches as a whole, so its text keeps the extra bracket and finds no
	 * table entry, because the tables store names with a single bracket.
	 */
	public static final String EMOTION_REG_EX="\\[+[\u4e00-\u9fa5]{1,6}+\\]";
	/**
	 * Animation frames built by getVoiceBitmapList, one cache per side, kept once filled.
	 */
	private static ArrayList<Bitmap> leftVoiceBmpList=null;
	private static ArrayList<Bitmap> righttVoiceBmpList=null;
	private static ArrayList<ChatEmotion> normalEmoList=null;
	private static ArrayList<ChatMagicEmotion> magicEmotionList=null;
	private static ArrayList<String> normalPhraseList=null;
	/**
	 * Base emotion size in dp; dealExpression multiplies it by screen density when the caller
	 * passes a non-positive size.
	 */
	private static final int EMO_EDIT_WIDTH=40;
	private static final int EMO_EDIT_HEIGHT=40;
	/**
	 * Builds the table on the first call and returns the same list object on every later call.
	 * Each entry pairs a bracketed name, which is the exact key text the regex must produce, with
	 * a drawable and a null path, so dealExpression falls back to the resource id.
	 */
	public static ArrayList<ChatEmotion> getEmotionList(){
		if(normalEmoList==null){
			normalEmoList=new ArrayList<ChatEmotion>();
			ChatEmotion ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e001);
			ce.setName("[冷汗]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e002);
			ce.setName("[卖萌]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e003);
			ce.setName("[呕吐]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e004);
			ce.setName("[喷血]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e005);
			ce.setName("[囧]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e006);
			ce.setName("[眼泪]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e007);
			ce.setName("[害羞]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e008);
			ce.setName("[恐惧]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e009);
			ce.setName("[惊讶]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e010);
			ce.setName("[抠鼻]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e011);
			ce.setName("[暴怒]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e012);
			ce.setName("[死亡]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e013);
			ce.setName("[泪奔]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e014);
			ce.setName("[眩晕]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e015);
			ce.setName("[花痴]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e016);
			ce.setName("[调皮]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e017);
			ce.setName("[鄙视]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e018);
			ce.setName("[金馆长]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e019);
			ce.setName("[震惊]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e020);
			ce.setName("[面瘫]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e021);
			ce.setName("[竖中指]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e022);
			ce.setName("[狂笑]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e023);
			ce.setName("[怒]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e024);
			ce.setName("[夸赞]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e026);
			ce.setName("[黑坏坏]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e027);
			ce.setName("[黑坏笑]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e028);
			ce.setName("[黑被打]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e029);
			ce.setName("[黑大笑]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e030);
			ce.setName("[黑心]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e031);
			ce.setName("[黑大哭]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e032);
			ce.setName("[黑骷髅]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e033);
			ce.setName("[黑兴奋]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e034);
			ce.setName("[黑掉眼]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e035);
			ce.setName("[黑女害羞]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e036);
			ce.setName("[黑贪婪]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e037);
			ce.setName("[黑鬼脸]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e038);
			ce.setName("[黑哈哈]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e039);
			ce.setName("[黑开心]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e040);
			ce.setName("[黑惊吓]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e041);
			ce.setName("[黑发毛]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e042);
			ce.setName("[黑怒]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e043);
			ce.setName("[黑贪钱]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e044);
			ce.setName("[黑老板]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e045);
			ce.setName("[黑撇嘴]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e046);
			ce.setName("[黑汗]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e047);
			ce.setName("[黑叹气]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e048);
			ce.setName("[黑红心]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e049);
			ce.setName("[黑鄙视]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e050);
			ce.setName("[黑贼笑]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e051);
			ce.setName("[黑男害羞]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e052);
			ce.setName("[黑鼻涕]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e053);
			ce.setName("[黑超人]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e054);
			ce.setName("[黑木乃伊]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e055);
			ce.setName("[黑囧]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e056);
			ce.setName("[黑胜利]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e057);
			ce.setName("[黑疑问]");
			ce.setPath(null);
			normalEmoList.add(ce);
			ce=new ChatEmotion();
			ce.setResourceId(R.drawable.jr_e058);
			ce.setName("[黑哟哟]");
			ce.setPath(null);
			normalEmoList.add(ce);
		}
		return normalEmoList;
	}
	
	/**
	 * Allocates a new list on each call and stores it in magicEmotionList; getMagicEmotionByName
	 * calls this only while that field is still null.
	 */
	public static ArrayList<ChatMagicEmotion> getMagicEmotionList(){
		magicEmotionList=new ArrayList<ChatMagicEmotion>();
		return magicEmotionList;
	}
	
	/**
	 * Fixed quick-reply phrases, created once and shared; callers receive the cached list itself.
	 */
	public static ArrayList<String> getNormalPhraseList(){
		if(normalPhraseList==null){
			normalPhraseList=new ArrayList<String>();
			normalPhraseList.add("Come baby");
			normalPhraseList.add("你现在在哪个城市");
			normalPhraseList.add("你的昵称很特别，你一定是位特别的人");
			normalPhraseList.add("我是幽默如周星驰、潇洒如周润发的人");
			normalPhraseList.add("别介意，我是一位圣斗士");
			normalPhraseList.add("kao，I服了you");
			normalPhraseList.add("长夜漫漫，我以为只有我睡不着觉，原来你也睡不着啊");
			normalPhraseList.add("你有护花使者了吗？因为在我心目中你就像花一样");
			normalPhraseList.add("什么娱乐都不如和你聊天");
			normalPhraseList.add("我对你的仰慕犹如滔滔江水，连绵不绝");
			normalPhraseList.add("对不起，我要暂时离开一下，大约是5分钟时间");
			normalPhraseList.add("亲，你的电话号码是多少");
			normalPhraseList.add("亲，你的qq号码是多少");
			normalPhraseList.add("谢谢你的信任，我立刻给你打过去");
			normalPhraseList.add("希望能再见到你");
			normalPhraseList.add("老天啊！你为什么这么对我");
			normalPhraseList.add("我为美女的服务是世界之冠");
			normalPhraseList.add("你给老子去屎");
			normalPhraseList.add("我等的花儿都谢了");
			normalPhraseList.add("痒死累，fk me");
			normalPhraseList.add("我明天还来，你来找我哦");
			normalPhraseList.add("明天同一时间见");
			normalPhraseList.add("不好意思，刚才掉线了");
			normalPhraseList.add("对不起，我现在很忙，有时间再和你聊");
		}
		return normalPhraseList;
	}
	
	/**
	 * Linear, case-insensitive search of the normal table, which is filled first if needed.
	 * Returns the first entry whose name equals the key, or null when none does, including for a
	 * null name.
	 */
	public static ChatEmotion getEmotionByName(String name){
		ChatEmotion ret=null;
		if(normalEmoList==null){
			getEmotionList();
		}
		for(ChatEmotion ce:normalEmoList){
			if(ce.getName().equalsIgnoreCase(name)){
				ret=ce;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Same lookup over the magic table; dealExpression tries it before the normal table, so a
	 * magic entry with the same name would win.
	 */
	public static ChatMagicEmotion getMagicEmotionByName(String name){
		ChatMagicEmotion ret=null;
		if(magicEmotionList==null){
			magicEmotionList=getMagicEmotionList();
		}
		for(ChatMagicEmotion cme:magicEmotionList){
			if(cme.getName().equalsIgnoreCase(name)){
				ret=cme;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 将字符串中从start开始的表情文字替换为图片span
	 * @return 最后一个匹配到的表情对应的魔法表情，没有则为null
	 */
	private static ChatMagicEmotion dealExpression(Context context,SpannableString spannableString, Pattern patten, int start,int emoWidth,int emoHeight)  
			throws SecurityException,NoSuchFieldException, NumberFormatException, IllegalArgumentException,IllegalAccessException {  
			// Overwritten for every match that is processed, so the result reflects only the last
			// match at or after start, even if an earlier match was magic.
			ChatMagicEmotion ret=null; 
			Matcher matcher = patten.matcher(spannableString);  
			while (matcher.find()) {  
				String key = matcher.group();  
				// Matches that begin before start are passed over one by one rather than searching
				// from start; they get no span.
				if (matcher.start() < start) {  
					continue;  
				}
				ret=getMagicEmotionByName(key);
				String resPath=null;
				int resId=0;
				if(ret==null){//没找到魔法表情
					ChatEmotion ce=getEmotionByName(key);
					if(ce!=null){
						resPath=ce.getPath();
						resId=ce.getResourceId();
					}
				} else {//如果找到了魔法表情
					resPath=ret.getDisPath();
					resId=ret.getDisResourceId();
				}
				Bitmap bitmap = null;
				// A file path takes priority. The resource id is used only when there is no path
				// or the file fails to decode, and a zero id means no image, which leaves the text
				// as it is.
				if(resPath!=null){
					bitmap=BitmapFactory.decodeFile(resPath);
				}
				if((bitmap==null)&&(resId!=0)){
					bitmap=BitmapFactory.decodeResource(context.getResources(), resId);
				}
				if(bitmap!=null){
					// Non-positive sizes fall back to 40dp, so at density 2.0 the image is 80 by
					// 80 pixels. The parameters keep the computed value for later matches, so the
					// density is read at most once per call.
					if(emoWidth<=0){
						emoWidth=(int)(EMO_EDIT_WIDTH*PhoneInfoUtils.getDensity(context));
					}
					if(emoHeight<=0){
						emoHeight=(int)(EMO_EDIT_HEIGHT*PhoneInfoUtils.getDensity(context));
					}
					bitmap=BitmapUtils.zoomBitmap(bitmap,emoWidth,emoHeight);
					ImageSpan imageSpan = new ImageSpan(bitmap);
					// key.length() equals the match length, so the span covers exactly the
					// bracketed text; for example, "hi[冷汗]" gets a span from 2 to 6.
					int end = matcher.start() + key.length();  
					spannableString.setSpan(imageSpan, matcher.start(), end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				}
			}  
			return ret; 
	}  

	/**
	 * 根据传入的str和TextView
	 * 转换成包含表情的String
	 * @param context
	 * @param textView
	 * @param str
	 * @param emoWidth 表情图片的宽度
	 * @param emoHeight 表情图片的高度
	 * @return
	 */
	public static SpannableString getExpressionString(Context context,TextView textView,String str,int emoWidth,int emoHeight) {  
		// Returned even if dealExpression throws; in that case it carries spans only for the
		// matches processed before the failure.
		SpannableString spannableString = new SpannableString(str);
		try {  
			// Compiled again on every call; CASE_INSENSITIVE has no effect on the CJK characters
			// in the pattern.
			Pattern pattern= Pattern.compile(EMOTION_REG_EX, Pattern.CASE_INSENSITIVE);  
			final ChatMagicEmotion cme=dealExpression(context, spannableString, pattern, 0,emoWidth,emoHeight);
			// A click listener is attached only when the last match resolved to a magic emotion
			// and a view was given; delEditText passes null, so it never sets a listener.
			if((cme!=null)&&(textView!=null)){
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playMagicEmotion(context, cme);
					}
				});
			}
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		return spannableString;  
	}  
	
	/**
	 * 删除编辑框中选中的字符；未选中时删除光标前的一个字符，光标前为表情时整体删除该表情
	 * @param editStr 编辑框中的字符串
	 * @param selectStart 选中起始位置
	 * @param selectEnd 选中结束位置
	 * @return
	 */
	public static String delEditText(Context context,String editStr,int selectStart,int selectEnd){
		String ret=editStr;
		// False only when both positions are 0, meaning the caret is at the start with nothing
		// selected. There is then nothing to delete, and the text comes back unchanged.
		if(selectStart!=0||selectStart!=selectEnd){
			ret="";
			if(selectStart==selectEnd){
				 // Renders only the text before the caret, with default sizes and no view. Only
				 // bracketed names that resolved to a bitmap become spans, so only those can be
				 // deleted whole.
				 SpannableString testSS=getExpressionString(context, null, editStr.substring(0, selectStart), -1, -1);
				 ImageSpan[] iss=testSS.getSpans(0, testSS.length(), ImageSpan.class);
				 boolean hasDone=false;
				 if((iss!=null)&&(iss.length>0)){
					 // The last span in the array is checked, and if it ends exactly at the caret
					 // the whole emotion is removed. For example, "hi[冷汗]" with the caret at 6
					 // yields a span from 2 to 6, so the result is "hi" and the caret moves to 2.
					 ImageSpan is=iss[iss.length-1];
					 int startPos=testSS.getSpanStart(is);
					 int endPos=testSS.getSpanEnd(is);
					 if(endPos==selectEnd){
						 hasDone=true;
						 ret=editStr.substring(0, startPos)+editStr.substring(selectEnd);
						 ((AbstractGameActivity)context).setEndSelection(startPos);
					 }
				 }
				 // Otherwise one character before the caret is removed: "abc" with the caret at 2
				 // becomes "ac" with the caret at 1.
				 if(!hasDone){
					 ret=editStr.substring(0, selectStart-1)+editStr.substring(selectEnd);
					 ((AbstractGameActivity)context).setEndSelection(selectStart-1);
				 }
			} else {
				// A range selection removes the characters from selectStart up to selectEnd and
				// moves the caret to selectStart. This assumes selectStart is not greater than
				// selectEnd.
				ret=editStr.substring(0, selectStart)+editStr.substring(selectEnd);
				((AbstractGameActivity)context).setEndSelection(selectStart);
			}
		}
		return ret;
	}
	
	/**
	 * 为编辑框添加指定字符串
	 * @param editStr 编辑框中的字符串
	 * @param addStr 添加的字符串
	 * @param selectStart 选中起始位置
	 * @param selectEnd 选中结束位置
	 * @return
	 */
	public static String addEditText(Context context,String editStr,String addStr,int selectStart,int selectEnd){
		String ret=editStr;
		// Any selection is removed first. delEditText leaves the text before selectStart
		// untouched, so inserting at selectStart lands where the selection began.
		if(selectStart!=selectEnd){
			ret=delEditText(context, ret, selectStart, selectEnd);
		}
		// For example, "abcd" with a selection from 1 to 3 and addStr "X" first becomes "ad", then
		// tmp is "aX" and the result is "aXd" with the caret at 2. This setEndSelection call comes
		// after any call made by delEditText.
		String tmp=ret.substring(0, selectStart)+addStr;
		ret=tmp+ret.substring(selectStart);
		((AbstractGameActivity)context).setEndSelection(tmp.length());//将光标位置放到添加的字符串之后
		return ret;
	}
	
	/**
	 * Builds a span string for a nickname in which each marker present becomes an icon decoded
	 * from resources and scaled by a factor of 2.
	 */
	public static SpannableString getRedefineNickName(Context context,String str){
		SpannableString ret=new SpannableString(str);
		Bitmap bm=null;
		ImageSpan is=null;
		if(str.contains(REPLACE_CHAR_GM)){
			bm=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_icon_gm);
			bm=BitmapUtils.zoomBitmap(bm,2f);
			is=new ImageSpan(bm);
			// Only the last occurrence of each marker gets an icon; earlier occurrences stay as
			// text. For example, "{VIP}Tom" gets a span from 0 to 5.
			int startIndex=str.lastIndexOf(REPLACE_CHAR_GM);
			int endIndex=startIndex+REPLACE_CHAR_GM.length();
			ret.setSpan(is, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if(str.contains(REPLACE_CHAR_VIP)){
			bm=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_icon_vip);
			bm=BitmapUtils.zoomBitmap(bm,2f);
			is=new ImageSpan(bm);
			int startIndex=str.lastIndexOf(REPLACE_CHAR_VIP);
			int endIndex=startIndex+REPLACE_CHAR_VIP.length();
			ret.setSpan(is, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ret;
	}
	
	/**
	 * 返回语音播放的图片列表
	 * @param context
	 * @param isLeft 如果是左侧，左侧不需要翻转
	 * @return
	 */
	public static ArrayList<Bitmap> getVoiceBitmapList(Context context,boolean isLeft){
		// Frames are cached per side on the first call, scaled with the density of the context
		// passed at that time; later contexts do not rebuild them.
		ArrayList<Bitmap> ret=null;
		Bitmap temp=null;
		if(isLeft){
			if(leftVoiceBmpList==null){
				leftVoiceBmpList=new ArrayList<Bitmap>();
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_1);
				// Left frames are 14 by 19 dp; at density 1.5 that gives 21 by 28 pixels, because
				// the int cast truncates 28.5.
				temp=BitmapUtils.zoomBitmap(temp,(int)(14*PhoneInfoUtils.getDensity(context)),(int)(19*PhoneInfoUtils.getDensity(context)));
				leftVoiceBmpList.add(temp);
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_2);
				temp=BitmapUtils.zoomBitmap(temp,(int)(14*PhoneInfoUtils.getDensity(context)),(int)(19*PhoneInfoUtils.getDensity(context)));
				leftVoiceBmpList.add(temp);
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_3);
				temp=BitmapUtils.zoomBitmap(temp,(int)(14*PhoneInfoUtils.getDensity(context)),(int)(19*PhoneInfoUtils.getDensity(context)));
				leftVoiceBmpList.add(temp);
			}
			ret=leftVoiceBmpList;
		} else {
			if(righttVoiceBmpList==null){
				righttVoiceBmpList=new ArrayList<Bitmap>();
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_1);
				temp=BitmapUtils.zoomBitmap(temp,(int)(16*PhoneInfoUtils.getDensity(context)),(int)(21*PhoneInfoUtils.getDensity(context)));
				// Right frames use the same three drawables at 16 by 21 dp and are rotated 180
				// degrees after scaling.
				temp=BitmapUtils.rotateBitmap(temp,180);
				righttVoiceBmpList.add(temp);
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_2);
				temp=BitmapUtils.zoomBitmap(temp,(int)(16*PhoneInfoUtils.getDensity(context)),(int)(21*PhoneInfoUtils.getDensity(context)));
				temp=BitmapUtils.rotateBitmap(temp,180);
				righttVoiceBmpList.add(temp);
				temp=BitmapFactory.decodeResource(context.getResources(),R.drawable.jr_chat_voice_scroll_3);
				temp=BitmapUtils.zoomBitmap(temp,(int)(16*PhoneInfoUtils.getDensity(context)),(int)(21*PhoneInfoUtils.getDensity(context)));
				temp=BitmapUtils.rotateBitmap(temp,180);
				righttVoiceBmpList.add(temp);
			}
			ret=righttVoiceBmpList;
		}
		return ret;
	}
	
	public static void playMagicEmotion(Context context,ChatMagicEmotion magicEmo){
		
	}
}
