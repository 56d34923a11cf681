/*
 * Holds the app's shared settings as public static fields: a host prefix, speech-evaluation keys,
 * relative server paths, and small integer and string codes. The paths carry no scheme or host, so
 * a full address needs a prefix such as httpStrOpen in front. Paths ending in "?" or "=" expect
 * query text after them, and registClassInterf holds a literal "%ID" token that must be replaced
 * before use. Most fields are non-final, so any code may reassign them and every reader then sees
 * the new value. PHOTOPATH is computed once, when the class is first initialized, from the
 * external storage directory.
 */
package liaoning.tbkt.student.utils;

import android.os.Environment;

/**
 * Java treats static final primitives and Strings set from literals, such as BOOK or PRIM_MATH_ID,
 * as constants copied into each caller, so reading them does not initialize this class. Reading a
 * non-final field such as loginInterf does initialize it, which also runs the PHOTOPATH
 * initializer.
 */
public class Constant {
	
	
	/**
	 * Non-final, so unlike CUR_VRSION_API its value is read at run time and can be reassigned by
	 * any code.
	 */
	public static int VERSION_SDK=5;
	/**
	 * Holds only the scheme and host with no trailing slash, so appending a path like loginInterf,
	 * which starts with "/", leaves exactly one slash between them.
	 */
	public static String httpStrOpen="http://android.service.example";//开放用
	/**驰声语音评测 appKey*/
	public static String AIengine_appKey="tbkt_student_appkey";
	/**驰声语音评测 secretKey*/
	public static String AIengine_asecretKey="tbkt_student_secretkey";
	/**
	 * 登录接口
	 */
	public static String loginInterf="/account/login/s";
	/**
	 * Like loginInterf it has no trailing slash, so anything appended to it needs its own leading
	 * slash.
	 */
	public static String shenFenInterf="/account/accounts";
	/**
	 * 广告接口
	 */
	public static  String AD_URL="/tea/system/ad/";

	/**
	 * 点击省份接口
	 */
	public static String registCityInterf="/tea/account/register/city/?city_id=";
	/**
	 * 获取县接口
	 */
	public static String registCountyInterf="/tea/account/register/city/?";
	/**
	 * 获取学校接口
	 */
	public static String registSchoolInterf="/tea/account/register/";
	/**
	 * 获取班级接口
	 */
	public static String registClassInterf="/tea/account/register/%ID/schoolclass/";
	/**
	 * 判断手机号是否注册过接口
	 */
	public static String isRegistInterf="/tea/account/register/mobile/?phone_number=";
	/**
	 * 评语或作文
	 */
	public static String submitDataL="s/yy/task/submit/word";
		
	/**
	 * 班级注册接口
	 */
	public static String registInterf="/tea/account/register/";
	
	/**重置密码 获取验证码接口*/
	public static String resetPwdGetCode="/account/reset_password/vcode/";
	/**重置密码*/
	public static String resetPwd="/account/password";
	/**重置姓名*/
	public static String resetName="/account/name";
	/**学生获取 管理员信息接口*/
	public static String subManageInterf="/account/profile";
	/**获取省份列表 接口*/
	public static String getProvinceInterf="/system/platforms";
	/**提交意见接口*/
	public static String adviceInterf="/account/feedback";
	/**获取最新版本信息接口*/
	public static String newVersonInterf="/system/version";
	/**获取最新版本 下载地址接口*/
	public static String downloadAppInterf="/tea/system/download/?downtype=2";
	/**修改班级*/
	public static String setClassInterf="/tea/account/reset_class/";
	/**获取默认科目接口*/
	public static String getSubInterf="/account/book_default/";
	/**获取作业本科目接口*/
	public static String getWorkSubInterf="/tea/account/ziyuan/workbook/subjectlist/";
	/**学生获取目录接口*/
	public static String getBookListInterf="/account/book_list/";
	/**老师获取通知列表接口*/
	public static String getNotifyListInterf="/tea/yy/mes/list/";
	/**老师获取通知 班级接口*/
	public static String getNotifyClassInterf="/tea/yy/mes/send/";
	/**老师获取通知 学生接口*/
	public static String getNotifyStudentInterf="/tea/yy/mes/get_student/";
	/**设置科目接口*/
	public static String setBookInterf="/account/set_book/";
	/**获取默认作业本编号接口*/
	public static String getWorkBookInterf="/tea/account/ziyuan/getworkbook/?book_id=";
	/**获取金币信息*/
	public static String getGoldInfo="/tea/gift/";
	
	
	/**设置作业本编号 接口*/
	public static String setWorkBookInterf="/tea/account/setworkbook/";
	/**目录获取数据接口*/
	public static String getCatalogInterf="/tea/yy/book_detail_list/";
	/**单词目录获取数据接口*/
	public static String getCatalogWordInterf="/tea/yy/word_detail/?cid=";
	/**课文目录获取数据接口*/
	public static String getCatalogSentenceInterf="/tea/yy/text_detail/?cid=";
	/**作业本目录获取数据接口*/
	public static String getWorkBookCatalogInterf="/tea/math/workbook/catalog/";
	/**帐号登录_发送短信密码的接口*/
	public static String getAccountSMSpass="/account/vcode";
	/**接口_注册接口*/
	public static String registerInterf="/account/register";
	/**忘记密码接口*/
	public static String getNewPass="/account/findpwd";
	/**保存头像接口*/
	public static String saveBitmapInterf="/account/portrait";
	/**获取头像信息接口*/
	public static String getUrlInterf="/account/uploadurl";
	
	/**获取系统消息列表接口*/
	public static String getSystemInfoInterf="/tea/system/msg/";
	
	
	/**本地资源路径*/
	public static String browserJSUrl="file:///android_asset/";
	
	/**获取主页菜单信息*/
	public static String getMenuData="/tea/index/";
	
	/**获取情况一览接口*/
	public static String getSituationInterf="/tea/math/class/";
	/**获取 年级 班级 单元数 题数等接口*/
	public static String getAnalysisInterf="/tea/math/workbook/analysis/rank/";
	/**获取老师 班级接口*/
	public static String getTaskAnalysisClassInterf="/tea/math/task/get_class/";
	/**获取题目分析接口*/
	public static String getQuesAnalysisInterf="/tea/math/workbook/analysis/question/";
	/**获取知识点分析接口*/
	public static String getKnowAnalysisInterf="/tea/math/workbook/analysis/knowledge/";
	/**老师获取重难点题接口*/
	public static String getFocus="/tea/math/focus/";
	/**学生获取 更多知识点 或 更多题目接口*/
	public static String  getStuChapterMore="/tea/math/workbook/analysis/detail/question/";
	/**学生获取 数学知识点接口*/
	public static String getStuKnowInterf="/tea/math/workbook/analysis/detail/knowledge/";
	/**学生获取 数学题目 添加接口*/
	public static String getStuQuesAddInterf="/tea/math/workbook/analysis/question/stat/";
	/**学生获取 数学题目 解析接口*/
	public static String getStuQuesAnalyInterf="/tea/math/workbook/analysis/question/explain/";
	/**学生获取 数学知识点答题详情接口*/
	public static String getStuKnowExpInterf="/tea/math/workbook/analysis/knowledge/explain/";
	
	/**老师获取 目录号下资源接口*/
	public static String getWorkBookSourceInterf="/tea/math/task/source/?cid=";
	/**老师获取 发布测试题资源接口*/
	public static String getPubTestInterf="/tea/math/task/questions/?cids=";
	/**老师获取 资源列表接口*/
	public static String getTaskListInterf="/tea/math/task/list/?";
	/**老师获取  资源排行榜接口*/
	public static String getTaskClassRank="/tea/math/task/rank/";
	/**老师获取   资源列表发布接口*/
	public static String getSendTaskInterf="/tea/math/task/add_task/";
	/**老师获取   资源 题目接口*/
	public static String getTaskAnalyQuestion="/tea/math/task/question/";
	/**老师获取   资源统计接口*/
	public static String getTaskAnalyQuestionStat="/tea/math/task/question/stat/";
	/**老师获取   资源 题目接口*/
	public static String getTaskAnalyQuestionExplain="/tea/math/task/question/";
	/**老师获取   资源 知识点详情接口*/
	public static String getTaskAnalyKnowledge="/tea/math/task/knowledge/";

	/**教师  沟通信息列表*/
	public static String getCommunicateInterf="/tea/communicate/list/1/";
	/**教师  沟通对象列表*/
	public static String getCommuStuInterf="/tea/communicate/students/";
	/**教师     发送信息*/
	public static String sendStudentCommuContentInterf="/tea/communicate/send/";
	/**教师     获取沟通内容*/
	public static String getStudenContent="/tea/communicate/detail/";
	/**教师     删除学生沟通信息*/
	public static String deleteStuInfo="/tea/communicate/delete/";
	/**老师      删除任务资源*/
	public static String deleteTaskInterf="/tea/math/task/cancel_task/";
	/**老师      获取服务器时间*/
	public static String getServerTime="/tea/math/task/servertime/";
	/**绑定设备接口*/
	public static String bindDevice="/getui/bind_device/";
	/**班级列表接口*/
	public static String getClassList="/tea/account/classlist/";
	/**删除班级接口*/
	public static String quitClass="/tea/account/quitclass/";
	/**暑假卷接口*/
	public static String sendSummerPaper="/tea/active/vacation/task/papers/";
	/**获取暑假列表接口*/
	public static String summerPaperList="/tea/active/vacation/task/list/";
	/**提交暑假卷接口*/
	public static String sendSummer="/tea/active/vacation/task/post/submit/";
	
	
	
	/*****************************************暑假****************************************************8*/

	public static String getSummerTaskAnalysisClassInterf="/tea/active/vacation/task/get_class/";
	/**
	 * These paths, with the field just above, mirror the /tea/math/task/ paths with only the
	 * prefix changed. For example, getTaskClassRank "/tea/math/task/rank/" becomes
	 * "/tea/active/vacation/task/rank/" here.
	 */
	public static String getSummerTaskClassRank="/tea/active/vacation/task/rank/";
	public static String getSummerTaskAnalyQuestionStat="/tea/active/vacation/task/question/stat/";
	public static String getSummerTaskAnalyQuestion="/tea/active/vacation/task/question/";
	public static String getSummerTaskAnalyKnowledge="/tea/active/vacation/task/knowledge/";
	
	/**
	 * A final int set from a literal, so its value is copied into every class that reads it, and
	 * changing it means recompiling those classes too.
	 */
	public static final int CUR_VRSION_API=8;
	/**
	 * Shares the value 0 with BOOK, so code that tells codes apart by value alone cannot separate
	 * these two.
	 */
	public static final int Earth=0;
	/**
	 * Stored as strings rather than ints, so comparisons need String.equals, because == on two
	 * equal strings built at run time can be false.
	 */
	public static final String PRIM_MATH_ID="21";
	
	public static final String  MID_MATH_ID="22";
	
	/**
	 * "91" is far from the math ids "21" and "22", so these ids do not form a range that a bounds
	 * check could cover.
	 */
	public static final String PRIM_ENG="91";

	
	
	/**拍照返回的照片路径*/
	public static  String PHOTOPATH=Environment.getExternalStorageDirectory()
			.getAbsolutePath()+"/photo.png";
	
	/**
	 * BOOK through OPENSUB take each value from 0 to 10 exactly once, eleven codes in all, so they
	 * can serve as distinct switch cases or as indexes into an array of size 11.
	 */
	public static final int BOOK=0;
	
	public static final int WORKBOOK=1;
	
	public static final int AREA=2;
	
	public static final int SCHOOL=3;
	/**
	 * CLASS and CLASS_SET are separate codes, 4 and 5, so a switch case for one does not catch the
	 * other.
	 */
	public static final int CLASS=4;
	
	public static final int CLASS_SET=5;
	
	public static final int GRADE=6;
	
	public static final int COUNTY=7;
	
	public static final int CITY=8;
	
	public static final int PROVINCE=9;
	/**
	 * OPENSUB is the highest code at 10, so a new code would need 11 to keep every value in the
	 * set unique.
	 */
	public static final int OPENSUB=10;

}
