package cn.calnolor.countdown.tool.csj;

/**
 * Extra reward details of one loaded reward video. RewardTool makes one per loaded ad and reads
 * nothing from it yet.
 */
public class RewardAdvancedInfo {
}
