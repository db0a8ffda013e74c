package com.torritra.reponsemodels;

import java.io.Serializable;

/** Someone who liked a post. */
public class LikedBy implements Serializable {

}
