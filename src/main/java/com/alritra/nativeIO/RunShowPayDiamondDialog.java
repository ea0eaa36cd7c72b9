package com.alritra.nativeIO;

/**
 * Shows the game SDK's pay dialog for a diamond product: the same pay and answers as payDiamond.
 */
class RunShowPayDiamondDialog extends RunPayDiamond {
}
