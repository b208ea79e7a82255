// Plain stand-in for the hot-fix framework's marker class com.hack.AntilazyLoad, which is not
// served. It is only referenced, never used, so it is empty.
package com.hack;

public class AntilazyLoad {
}
