/*
 * Stand-in for libcocosdenshion.so, the game engine's audio library (the engine is not
 * rebuilt). It has no Java natives (the audio engine calls Cocos2dxAudioEngine statics), so
 * this is an empty library; it is packed into the resource apk and loaded like libEnvRelay.
 */
const char cocosdenshion_stand_in[] = "libcocosdenshion stand-in";
