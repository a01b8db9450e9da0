package com.iflytek.uvoice.videoplayer

/**
 * 播放器状态枚举
 */
enum class PlayerState {
    /**
     * Declaration order fixes each state's ordinal, so inserting or reordering states changes the
     * ordinals.
     */
    STATE_IDLE,       // 空闲状态
    STATE_BUFFERING,  // 缓冲/准备中
    STATE_READY,      // 准备完成
    STATE_PAUSED,     // 暂停
    STATE_PLAYING,    // 播放中
    STATE_ENDED       // 播放结束
}
