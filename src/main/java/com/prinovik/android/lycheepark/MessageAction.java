/*
 * Gathers string keys used as broadcast actions and tags. Receivers match on the string value, not
 * the constant name. For example, ACTION_MESSAGE_PUSH carries "action_message_remind", so a
 * receiver must register that text. Every value here is distinct, and any new key must stay
 * distinct too.
 */
package com.prinovik.android.lycheepark;

/**
 * 广播Action+Tag
 */
public interface MessageAction 
{
	/** 刷新普通心情列表 Action */
	public static final String ACTION_MESSAGE_FANS = "action_message_fans";
	
	/** 刷新提醒心情列表 Action */
	public static final String ACTION_MESSAGE_PUSH = "action_message_remind";
	
	/** 刷新公告心情列表 Action */
	public static final String ACTION_MESSAGE_NOTICE = "action_message_notice";
	
	/** 刷新招聘心情列表 Action */
	public static final String ACTION_MESSAGE_HIRE = "action_message_hire";
	
	/** 刷新推广心情列表 Action */
	public static final String ACTION_MESSAGE_RECOMMEND = "action_message_recommend";
	
	
	/** 定位成功的 Action */
	public final static String LOCATION_SUCCESS = "location_success";
	
	/** 选择认证信息的 Action */
	public static final String SELECT_CERTIFICATION = "select_certification";
	
	
	/** 学生性别过滤条件 */
    public final static String FILTER_SEX_EVERYONE = "filter_sex_everyone";
	
	/**
	 * The second of the three sex filter values. Its text must differ from the other two so
	 * receivers can tell them apart.
	 */
	public final static String FILTER_SEX_MAN = "filter_sex_man";
	
	/**
	 * The third sex filter value. Together with the two above, it makes up the full set a receiver
	 * has to handle.
	 */
	public final static String FILTER_SEX_WOMEN = "filter_sex_women";
	
	/** 学生评论标题栏的Tab */
	public static final String SELECT_COMMENT_STUDENT_TAB = "select_comment_student_tab";
	
	/**
	 * The second tab key, paired with SELECT_COMMENT_STUDENT_TAB above.
	 */
	public static final String SELECT_COMMENT_MY_TAB = "select_comment_my_tab";
	
	/** 查取应聘人数 */
	public static final String GET_APPLY_NUM_SUCCESS = "get_apply_num_success";
	
	/** 我的粉丝群标题栏的Tab */
	public static final String SELECT_MY_FANS_GROUP_TAB = "select_my_fans_group_tab";
	
	/** 兼职碉堡 */
	public static final String SELECT_PART_TIME_STORY_TAB = "select_part_time_story_tab";
	
	/** 修改联系人的action */
	public static final String MODIFY_CONTACTS = "modify_contacts";
	
	/** 修改手机 */
	public static final String MODIFY_PHONE = "modify_phone";
	
	/** 修改地址 */
	public static final String MODIFY_ADDRESS = "modify_address";
	
	/** 修改简介 */
	public static final String MODIFY_DESCRIPTION = "modify_description";
	
	/**
	 * Its value is separate from the four MODIFY_ keys above, so a listener can tell a finished
	 * edit from a request for one field.
	 */
	public static final String MODIFY_USER_INFO_SUCCESS = "modify_user_info_success";
	
	/** 获得新公告 */
	public static final String OBTAIN_NEW_NOTICE = "obtain_new_notice";
}
