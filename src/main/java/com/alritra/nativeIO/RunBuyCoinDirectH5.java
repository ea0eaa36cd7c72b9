package com.alritra.nativeIO;

/**
 * Buys coins with diamonds from an H5 page: the same pay-server call and answers as buyCoinDirect.
 */
class RunBuyCoinDirectH5 extends RunBuyCoinDirect {
}
